/*
 * Implements the workflow runner interface as a Spring component by handing each call to the
 * Comframe client or process engine in the same JVM. Most methods pass their arguments straight
 * through and return the result unchanged. Three adapt it: executeProcess wraps the parameters in
 * a context object before calling the engine, and the two info methods turn the returned objects
 * into JSON strings with fastjson. The class keeps no state of its own, so its calls need no order
 * among themselves.
 */
package com.ai.bmg.bcof.cmpt.wf.local;

import com.ai.bmg.bcof.engine.api.wf.IWfRunner;
import com.ai.comframe.ComframeWorkflowFactory;
import com.ai.comframe.client.ComframeClient;
import com.ai.comframe.vm.ex.common.data.BPMContext;
import com.ai.comframe.vm.ex.common.data.GlobalContext;
import com.ai.comframe.vm.processflow.ProcessEngineFactory;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfLocalRunner implements IWfRunner{

	@Override
	public String createWorkflow(String flowCode, String staffId,
			String objectTypeId, String objectId, Map aVars,
			Timestamp startTime, String notes) throws Exception {
		return ComframeClient.createWorkflow(flowCode, staffId, objectTypeId, objectId, aVars, startTime, notes);
	}

	/* (non-Javadoc)
	 * @see com.ai.bmg.bcof.engine.api.wf.IWfRunner#executeProcess(java.lang.String, java.util.Map, java.util.Map)
	 */
	@Override
	public Map executeProcess(String processName, Map busiParams, Map sysParams)
			throws Exception {
		// The flow code is set to the process name, so the context carries the same name the
		// engine is asked to run.
		BPMContext bpmContext = new BPMContext();
		bpmContext.setFlowCode(processName);
		GlobalContext globalContext = new GlobalContext();
		// Business and system parameters travel together in one global context, which also carries
		// the BPM context, and the engine receives that context alongside the name.
		globalContext.setBusiParams(busiParams);
		globalContext.setSysParams(sysParams);
		globalContext.setBpmContext(bpmContext);
		return ProcessEngineFactory.getProcessEngine().executeProcess(processName,
				globalContext);
	}

	/* (non-Javadoc)
	 * @see com.ai.bmg.bcof.engine.api.wf.IWfRunner#finishUserTask(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Map)
	 */
	@Override
	public boolean finishUserTask(String taskId, String staffId,
			String result, String reason, Map aVars)
			throws Exception {
		return ComframeClient.finishUserTask(taskId, staffId, result, reason, aVars);
	}

	@Override
	public String toSvg(String workflowId) throws Exception {
		return ComframeClient.toSvg(workflowId);
	}

	@Override
	public boolean skipTask(String taskId,
			Map vars, String staffId, String notes)
			throws Exception {
		// Unlike the other calls, this one uses the client instance from the workflow factory and
		// its goToNextTask method rather than a static client method.
		return ComframeWorkflowFactory.getComframeClientInstance().goToNextTask(taskId, vars, staffId, notes);
	}

	@Override
	public String getWorkflowInfo(String workflowId) throws Exception {
		// The workflow info object is serialized with fastjson before it is returned, so callers
		// receive text rather than the client's object.
		return JSONObject.toJSONString(ComframeClient.getWorkflowInfo(workflowId));
	}

	@Override
	public String getTaskInfosByWorkflowId(String workflowId)
			throws Exception {
		return JSONObject.toJSONString( ComframeClient.getTaskInfosByWorkflowId(workflowId));
	}

	@Override
	public String[][] getExceptionCode(String workflowObjectType,
			String currentWorkflowCode, String taskTag)
			throws Exception {
		return ComframeClient.getExceptionCode(workflowObjectType, currentWorkflowCode, taskTag);
	}

	@Override
	public void resumeWorkflow(String workflowId, String staffId,
			String reason) throws Exception {
		ComframeClient.resumeWorkflow(workflowId, staffId, reason);
	}

}
