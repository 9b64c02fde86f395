// Stand-in for the workflow framework's template and template version values: one database row.
package com.ai.comframe.config.bo;

import com.ai.comframe.config.ivalues.IBOVmTemplateValue;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import java.sql.Timestamp;
import java.util.Map;

public class BOVmTemplateBean implements IBOVmTemplateValue, IBOVmTemplateVersionValue {
    private final Map<String, Object> row;

    public BOVmTemplateBean(Map<String, Object> row) {
        this.row = row;
    }

    public String getTemplateType() {
        return (String) row.get("TEMPLATE_TYPE");
    }

    public long getTemplateVersionId() {
        return ((Number) row.get("TEMPLATE_VERSION_ID")).longValue();
    }

    public String getTemplateTag() {
        return (String) row.get("TEMPLATE_TAG");
    }

    public String getContent() {
        return (String) row.get("CONTENT");
    }

    public Timestamp getValidDate() {
        return (Timestamp) row.get("VALID_DATE");
    }

    public Timestamp getExpireDate() {
        return (Timestamp) row.get("EXPIRE_DATE");
    }
}
