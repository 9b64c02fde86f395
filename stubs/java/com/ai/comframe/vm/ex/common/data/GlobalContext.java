// Stand-in for the workflow framework's global context of a process run.
package com.ai.comframe.vm.ex.common.data;

import java.util.Map;

public class GlobalContext {
    private Map busiParams;
    private Map sysParams;
    private BPMContext bpmContext;

    public Map getBusiParams() {
        return busiParams;
    }

    public void setBusiParams(Map busiParams) {
        this.busiParams = busiParams;
    }

    public void setSysParams(Map sysParams) {
        this.sysParams = sysParams;
    }

    public BPMContext getBpmContext() {
        return bpmContext;
    }

    public void setBpmContext(BPMContext bpmContext) {
        this.bpmContext = bpmContext;
    }
}
