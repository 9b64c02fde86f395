/*
 * Declares the calls a host makes on the workflow engine: start a workflow with its variables;
 * finish, skip or resume its steps; and read its state, task list and SVG drawing, each as a
 * string. It also looks up exception codes and runs a named process on business and system
 * parameters, returning the process's result map.
 */
package com.ai.bmg.bcof.engine.api.wf;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Workflow engine API of the program; WfLocalRunner runs it in this JVM.
 */
public interface IWfRunner {

	public String createWorkflow(String flowCode, String staffId, String objectTypeId, String objectId,
			Map aVars, Timestamp startTime, String notes) throws Exception;

	public Map executeProcess(String processName, Map busiParams, Map sysParams) throws Exception;

	public boolean finishUserTask(String taskId, String staffId, String result, String reason, Map aVars)
			throws Exception;

	public String toSvg(String workflowId) throws Exception;

	public boolean skipTask(String taskId, Map vars, String staffId, String notes) throws Exception;

	public String getWorkflowInfo(String workflowId) throws Exception;

	public String getTaskInfosByWorkflowId(String workflowId) throws Exception;

	/**
	 * As the tests read it, each inner array is an exception code followed by its name.
	 */
	public String[][] getExceptionCode(String workflowObjectType, String currentWorkflowCode, String taskTag)
			throws Exception;

	public void resumeWorkflow(String workflowId, String staffId, String reason) throws Exception;

}
