// Stand-in for the workflow framework's process engine.
package com.ai.comframe.vm.processflow;

import com.ai.appframe2.common.AIClassLoader;
import com.ai.appframe2.common.ClassLoaderUtil;
import com.ai.comframe.config.service.impl.TemplateSVImpl;
import com.ai.comframe.vm.ex.common.data.GlobalContext;
import com.ai.comframe.vm.template.WorkflowTemplate;
import java.util.Map;

public class ProcessEngineImpl {

    /** Compiles the newest valid version of the process's template into processName_AIProcess. */
    public Class loadProcessClass(String processName) throws ClassNotFoundException {
        String className = processName + "_AIProcess";
        try {
            WorkflowTemplate template = new TemplateSVImpl().getWorkflowTemplate(processName);
            if (template != null) {
                StringBuffer buffer = new StringBuffer();
                template.toJavaCode(buffer, 0);
                byte[] classData = ClassLoaderUtil.complieJavaCode(className, buffer.toString());
                if (classData != null) {
                    return AIClassLoader.getInstance().defineClassSelf(className, classData, 0, classData.length);
                }
            }
        } catch (Exception e) {
            throw new ClassNotFoundException(className, e);
        }
        throw new ClassNotFoundException(className);
    }

    public Map executeProcess(String processName, GlobalContext context) throws Exception {
        Class process = loadProcessClass(processName);
        return (Map) process.getMethod("execute", GlobalContext.class)
                .invoke(process.getDeclaredConstructor().newInstance(), context);
    }
}
