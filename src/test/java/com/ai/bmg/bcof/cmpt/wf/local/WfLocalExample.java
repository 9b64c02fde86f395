/*
 * Takes the runner bean from a Spring context and seeds one process template, one version and one
 * exception code with plain SQL. It then drives a workflow through create, skip, finish and
 * resume, printing each result. At the end it adds a second version of the process and refreshes
 * the version cache, so the last call prints the reworded greeting.
 */
package com.ai.bmg.bcof.cmpt.wf.local;

import com.ai.appframe2.complex.cache.CacheFactory;
import com.ai.bmg.bcof.cmpt.wf.local.cache.VmTemplateVersionUpdateCacheImpl;
import com.ai.bmg.bcof.engine.api.wf.IWfRunner;
import com.ai.comframe.config.dao.impl.VmTemplateDAOImpl;
import com.alibaba.fastjson.JSON;
import java.sql.Timestamp;
import java.util.Map;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Does a host's part: starts the workflow runner in Spring, puts a small input into H2, calls each job. */
public class WfLocalExample {

    public static void main(String[] args) throws Exception {
        IWfRunner runner = new AnnotationConfigApplicationContext("com.ai.bmg.bcof.cmpt.wf.local")
                .getBean(IWfRunner.class);
        // As the tests assert, the first refresh only records a mark, so running it before any
        // version exists lets the later refresh treat version 2 as new.
        CacheFactory.refresh(VmTemplateVersionUpdateCacheImpl.class);
        sql("insert into VM_TEMPLATE values ('Greet', 'process')");
        // Version 1 is valid from a day ago until a day ahead, and its two rows run as consecutive
        // statements, the first declaring name for the second.
        version(1, "Greet", -1, 1, "Object name = context.getBusiParams().get(\"name\");",
                "result.put(\"greeting\", \"Hello, \" + name);");
        // The columns are object type, flow code, task tag, exception code and name, and
        // getExceptionCode below asks for exactly this triple.
        sql("insert into VM_EXCEPTION_CODE values ('ORDER', 'FLOW', 'check', 'E01', 'Timed out')");

        String id = runner.createWorkflow("FLOW", "staff1", "ORDER", "order-1", Map.of("amount", 10), null, "new");
        System.out.println("createWorkflow: " + id);
        String tasks = runner.getTaskInfosByWorkflowId(id);
        System.out.println("getTaskInfosByWorkflowId: " + tasks);
        // Tasks are listed in the order they were opened, so entry 0 is the task createWorkflow
        // opened.
        String task = JSON.parseArray(tasks).getJSONObject(0).getString("taskId");
        System.out.println("skipTask: " + runner.skipTask(task, Map.of("checked", false), "staff1", "not needed"));
        // Skipping opened a second task, so the list is re-read and entry 1 is that new pending
        // task.
        task = JSON.parseArray(runner.getTaskInfosByWorkflowId(id)).getJSONObject(1).getString("taskId");
        System.out.println("finishUserTask: " + runner.finishUserTask(task, "staff2", "approved", "ok", Map.of()));
        System.out.println("toSvg: " + runner.toSvg(id));
        System.out.println("getExceptionCode: " + JSON.toJSONString(runner.getExceptionCode("ORDER", "FLOW", "check")));
        // finishUserTask left the workflow finished, and resuming sets it running again.
        runner.resumeWorkflow(id, "staff3", "reopened");
        System.out.println("resumeWorkflow: " + runner.getWorkflowInfo(id));
        System.out.println("executeProcess: " + runner.executeProcess("Greet", Map.of("name", "Ada"), Map.of()));

        // Version 2 has a larger id and the same validity window, so it becomes the newest valid
        // version of Greet.
        version(2, "Greet", -1, 1, "result.put(\"greeting\", \"Welcome, \" + context.getBusiParams().get(\"name\"));");
        // This refresh picks up version 2, so the next call prints Welcome, Ada instead of Hello,
        // Ada.
        CacheFactory.refresh(VmTemplateVersionUpdateCacheImpl.class);
        System.out.println("executeProcess after the refresh: "
                + runner.executeProcess("Greet", Map.of("name", "Ada"), Map.of()));
    }

    static void sql(String sql) throws Exception {
        // Runs a statement with no named parameters, for literal inserts and updates.
        VmTemplateDAOImpl.query(sql, Map.of());
    }

    /** Puts the rows of one template version, valid from validDays to expireDays away from now. */
    static void version(long id, String tag, int validDays, int expireDays, String... rows) throws Exception {
        // Each row becomes its own VM_TEMPLATE_VERSION row under the same id and tag, so one
        // version can hold several lines of code.
        for (String row : rows) {
            // Offsets are in whole days of 86_400_000L milliseconds, computed as longs. For
            // example, validDays -1 and expireDays 1 give a window from 24 hours ago to 24 hours
            // ahead.
            VmTemplateDAOImpl.query("insert into VM_TEMPLATE_VERSION values (:id, :tag, :row, :valid, :expire)",
                    Map.of("id", id, "tag", tag, "row", row,
                            "valid", new Timestamp(System.currentTimeMillis() + validDays * 86_400_000L),
                            "expire", new Timestamp(System.currentTimeMillis() + expireDays * 86_400_000L)));
        }
    }
}
