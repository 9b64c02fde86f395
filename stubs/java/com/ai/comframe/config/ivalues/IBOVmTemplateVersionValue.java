// Stand-in for the workflow framework's template version value.
package com.ai.comframe.config.ivalues;

import java.sql.Timestamp;

public interface IBOVmTemplateVersionValue {
    long getTemplateVersionId();

    String getTemplateTag();

    String getContent();

    Timestamp getValidDate();

    Timestamp getExpireDate();
}
