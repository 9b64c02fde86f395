// Stand-in for the workflow framework's template: a process is the Java statements of its rows.
package com.ai.comframe.vm.template;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import java.util.List;

public class WorkflowTemplate {
    private final String templateTag;
    private final List<IBOVmTemplateVersionValue> rows;

    public WorkflowTemplate(String templateTag, List<IBOVmTemplateVersionValue> rows) {
        this.templateTag = templateTag;
        this.rows = rows;
    }

    public void toJavaCode(StringBuffer buffer, int indent) {
        buffer.append("public class ").append(templateTag).append("_AIProcess {\n")
                .append("public java.util.Map execute(com.ai.comframe.vm.ex.common.data.GlobalContext context) {\n")
                .append("java.util.Map<Object, Object> result = new java.util.HashMap<>();\n");
        for (IBOVmTemplateVersionValue row : rows) {
            buffer.append(row.getContent()).append('\n');
        }
        buffer.append("return result;\n}\n}\n");
    }
}
