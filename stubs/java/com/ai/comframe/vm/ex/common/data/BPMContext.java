// Stand-in for the workflow framework's BPM context.
package com.ai.comframe.vm.ex.common.data;

public class BPMContext {
    private String flowCode;

    public String getFlowCode() {
        return flowCode;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }
}
