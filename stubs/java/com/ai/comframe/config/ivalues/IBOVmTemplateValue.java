// Stand-in for the workflow framework's template value.
package com.ai.comframe.config.ivalues;

public interface IBOVmTemplateValue {
    String getTemplateType();
}
