// Stand-in for the workflow framework's process engine factory: the engine that process.engine names.
package com.ai.comframe.vm.processflow;

import java.util.Properties;

public class ProcessEngineFactory {
    private static ProcessEngineImpl engine;

    public static synchronized ProcessEngineImpl getProcessEngine() throws Exception {
        if (engine == null) {
            Properties settings = new Properties();
            settings.load(ProcessEngineFactory.class.getResourceAsStream("/wf.properties"));
            engine = (ProcessEngineImpl) Class.forName(settings.getProperty("process.engine"))
                    .getDeclaredConstructor().newInstance();
        }
        return engine;
    }
}
