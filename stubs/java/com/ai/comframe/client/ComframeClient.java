// Stand-in for the workflow framework's client: the workflows and their tasks, kept in memory.
package com.ai.comframe.client;

import com.ai.comframe.config.dao.impl.VmTemplateDAOImpl;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComframeClient {
    private static final Map<String, Workflow> WORKFLOWS = new HashMap<>();
    private static final Map<String, Task> TASKS = new LinkedHashMap<>();
    private static long lastId;

    public static class Workflow {
        public String workflowId, flowCode, staffId, objectTypeId, objectId, notes, state = "running";
        public String resumeStaffId, resumeReason;
        public Timestamp startTime;
        public Map vars = new HashMap();
    }

    public static class Task {
        public String taskId, workflowId, staffId, state = "pending", result, reason, notes;
    }

    public static String createWorkflow(String flowCode, String staffId, String objectTypeId,
            String objectId, Map aVars, Timestamp startTime, String notes) {
        Workflow workflow = new Workflow();
        workflow.workflowId = "W" + ++lastId;
        workflow.flowCode = flowCode;
        workflow.staffId = staffId;
        workflow.objectTypeId = objectTypeId;
        workflow.objectId = objectId;
        workflow.startTime = startTime;
        workflow.notes = notes;
        WORKFLOWS.put(workflow.workflowId, workflow);
        if (aVars != null) {
            workflow.vars.putAll(aVars);
        }
        openTask(workflow.workflowId, staffId);
        return workflow.workflowId;
    }

    public static boolean finishUserTask(String taskId, String staffId, String result, String reason,
            Map aVars) {
        Task task = closeTask(taskId, "finished", aVars);
        if (task == null) {
            return false;
        }
        task.staffId = staffId;
        task.result = result;
        task.reason = reason;
        WORKFLOWS.get(task.workflowId).state = "finished";
        return true;
    }

    public boolean goToNextTask(String taskId, Map vars, String staffId, String notes) {
        Task task = closeTask(taskId, "skipped", vars);
        if (task == null) {
            return false;
        }
        task.notes = notes;
        openTask(task.workflowId, staffId);
        return true;
    }

    public static void resumeWorkflow(String workflowId, String staffId, String reason)
            throws Exception {
        Workflow workflow = getWorkflowInfo(workflowId);
        workflow.state = "running";
        workflow.resumeStaffId = staffId;
        workflow.resumeReason = reason;
    }

    public static Workflow getWorkflowInfo(String workflowId) throws Exception {
        Workflow workflow = WORKFLOWS.get(workflowId);
        if (workflow == null) {
            throw new Exception("unknown workflow " + workflowId);
        }
        return workflow;
    }

    public static List<Task> getTaskInfosByWorkflowId(String workflowId) throws Exception {
        getWorkflowInfo(workflowId);
        return TASKS.values().stream().filter(task -> task.workflowId.equals(workflowId)).toList();
    }

    public static String toSvg(String workflowId) throws Exception {
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\">");
        int y = 0;
        for (Task task : getTaskInfosByWorkflowId(workflowId)) {
            svg.append("<text x=\"10\" y=\"").append(y += 20).append("\">").append(task.taskId).append(' ')
                    .append(task.state).append("</text>");
        }
        return svg.append("</svg>").toString();
    }

    public static String[][] getExceptionCode(String objectTypeId, String templateTag, String taskTag)
            throws Exception {
        Map<String, Object> params = Map.of("objectTypeId", objectTypeId, "templateTag", templateTag,
                "taskTag", taskTag);
        return VmTemplateDAOImpl.query("select EXCEPTION_CODE, EXCEPTION_NAME from VM_EXCEPTION_CODE"
                + " where OBJECT_TYPE_ID = :objectTypeId and TEMPLATE_TAG = :templateTag and TASK_TAG = :taskTag",
                params).stream()
                .map(row -> new String[] {(String) row.get("EXCEPTION_CODE"), (String) row.get("EXCEPTION_NAME")})
                .toArray(String[][]::new);
    }

    private static void openTask(String workflowId, String staffId) {
        Task task = new Task();
        task.taskId = "T" + ++lastId;
        task.workflowId = workflowId;
        task.staffId = staffId;
        TASKS.put(task.taskId, task);
    }

    /** Closes a pending task with the given state and puts the vars into its workflow; null if none. */
    private static Task closeTask(String taskId, String state, Map vars) {
        Task task = TASKS.get(taskId);
        if (task == null || !"pending".equals(task.state)) {
            return null;
        }
        task.state = state;
        if (vars != null) {
            WORKFLOWS.get(task.workflowId).vars.putAll(vars);
        }
        return task;
    }
}
