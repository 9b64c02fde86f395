// Stand-in for the workflow framework's client factory.
package com.ai.comframe;

import com.ai.comframe.client.ComframeClient;

public class ComframeWorkflowFactory {
    private static final ComframeClient CLIENT = new ComframeClient();

    public static ComframeClient getComframeClientInstance() {
        return CLIENT;
    }
}
