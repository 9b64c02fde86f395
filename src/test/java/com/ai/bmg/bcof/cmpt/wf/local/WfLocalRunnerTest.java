/*
 * Checks the runner through the same Spring context and SQL helpers as WfLocalExample. The six
 * numbered tests share one database and build on each other: they add templates Ver, Rule and Late
 * and versions 100 to 108, and each asserts which version a refresh made the runner use. The
 * unnumbered tests use their own process names and workflows to check the other calls.
 */
package com.ai.bmg.bcof.cmpt.wf.local;

import static com.ai.bmg.bcof.cmpt.wf.local.WfLocalExample.sql;
import static com.ai.bmg.bcof.cmpt.wf.local.WfLocalExample.version;
import static org.junit.jupiter.api.Assertions.*;

import com.ai.appframe2.complex.cache.CacheFactory;
import com.ai.bmg.bcof.cmpt.wf.local.cache.VmTemplateVersionUpdateCacheImpl;
import com.ai.bmg.bcof.engine.api.wf.IWfRunner;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The ordered tests refresh the template versions in turn; the first of them makes the first refresh. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WfLocalRunnerTest {
    /**
     * A template row that records the running class's name, telling a class made without a refresh
     * (Ver_AIProcess) from one made by a refresh (Ver_AIProcess_102).
     */
    private static final String CLASS_NAME = "result.put(\"cls\", getClass().getName());";
    /**
     * One runner serves every test, and rows added by one test stay visible to the next.
     */
    private static IWfRunner runner;

    @BeforeAll
    static void startHost() {
        runner = new AnnotationConfigApplicationContext("com.ai.bmg.bcof.cmpt.wf.local").getBean(IWfRunner.class);
    }

    /**
     * Runs a process with empty parameters and returns one key of its result map; a missing key
     * gives null.
     */
    static Object run(String process, String key) throws Exception {
        return runner.executeProcess(process, Map.of(), Map.of()).get(key);
    }

    static void refresh() throws Exception {
        CacheFactory.refresh(VmTemplateVersionUpdateCacheImpl.class);
    }

    /**
     * Id of the first listed task for the workflow, which is the task createWorkflow opened.
     */
    static String firstTask(String workflowId) throws Exception {
        return JSON.parseArray(runner.getTaskInfosByWorkflowId(workflowId)).getJSONObject(0).getString("taskId");
    }

    @Test
    @Order(1)
    void firstRefreshOnlyRecordsTheMarkAndAnEmptyOneChangesNothing() throws Exception {
        // Rule is of type rule, and Late has no version yet; tests 3 and 6 rely on both rows.
        sql("insert into VM_TEMPLATE values ('Ver', 'process'), ('Rule', 'rule'), ('Late', 'process')");
        version(100, "Ver", -1, 1, CLASS_NAME);
        // The first refresh only records the mark and the second finds nothing newer, so no
        // suffixed class exists and Ver answers with the plain name.
        refresh();
        refresh();
        assertEquals("Ver_AIProcess", run("Ver", "cls"));
    }

    @Test
    @Order(2)
    void refreshCompilesEachNewVersionInOrder() throws Exception {
        // Both versions are new at once, and the assertion shows 102, the larger id, is what runs,
        // with the version id as a class name suffix.
        version(101, "Ver", -1, 1, CLASS_NAME, "result.put(\"v\", 101);");
        version(102, "Ver", -1, 1, CLASS_NAME, "result.put(\"v\", 102);");
        refresh();
        assertEquals(Map.of("cls", "Ver_AIProcess_102", "v", 102), runner.executeProcess("Ver", Map.of(), Map.of()));
    }

    @Test
    @Order(3)
    void refreshPassesOverVersionsOfUnknownOrNonProcessTemplates() throws Exception {
        // Nobody has no VM_TEMPLATE row and Rule is not a process, so the refresh makes no
        // suffixed class for either and both answer with the plain name.
        version(103, "Nobody", -1, 1, CLASS_NAME);
        version(104, "Rule", -1, 1, CLASS_NAME);
        refresh();
        assertEquals("Nobody_AIProcess", run("Nobody", "cls"));
        assertEquals("Rule_AIProcess", run("Rule", "cls"));
    }

    @Test
    @Order(4)
    void refreshPicksNoExpiredOrNotYetValidVersion() throws Exception {
        // 105 expired a day ago (valid -2 to -1 days) and 106 starts tomorrow (1 to 2 days), so
        // the refresh leaves 102 in place.
        version(105, "Ver", -2, -1, "result.put(\"v\", 105);");
        version(106, "Ver", 1, 2, "result.put(\"v\", 106);");
        refresh();
        assertEquals(102, run("Ver", "v"));
    }

    @Test
    @Order(5)
    void aVersionThatDoesNotCompileKeepsThePreviousClass() throws Exception {
        // 107 is valid but its content fails to compile, so the class from 102 keeps running.
        version(107, "Ver", -1, 1, "this is not java");
        refresh();
        assertEquals(102, run("Ver", "v"));
    }

    @Test
    @Order(6)
    void aVersionThatBecomesValidLaterIsAppliedThen() throws Exception {
        // 108 gives Late its first version, while the two refreshes before the update still find
        // 106 not yet valid.
        version(108, "Late", -1, 1, "result.put(\"v\", 108);");
        refresh();
        refresh();
        // Moving 106's valid date to now makes it valid, and the next refresh applies it even
        // though 107, which never compiled, has a larger id.
        sql("update VM_TEMPLATE_VERSION set VALID_DATE = sysdate where TEMPLATE_VERSION_ID = 106");
        refresh();
        assertEquals(List.of(106, 108), List.of(run("Ver", "v"), run("Late", "v")));
    }

    /**
     * These unnumbered tests run after the six numbered ones under the order-annotation orderer,
     * so they do not disturb the refresh sequence.
     */
    @Test
    void executeProcessRunsTheTemplateOnTheContext() throws Exception {
        // Calc has a version but is never refreshed, so it runs straight from its template. With a
        // = 2 the first row puts 3, and the runner sets the flow code to the process name.
        version(1, "Calc", -1, 1, "result.put(\"sum\", (Integer) context.getBusiParams().get(\"a\") + 1);",
                "result.put(\"flow\", context.getBpmContext().getFlowCode());");
        assertEquals(Map.of("sum", 3, "flow", "Calc"), runner.executeProcess("Calc", Map.of("a", 2), Map.of()));
    }

    @Test
    void executeProcessTakesAPrecompiledClassFirst() throws Exception {
        // A valid Pre version exists, yet the class Pre_AIProcess on the test classpath is what
        // runs.
        version(2, "Pre", -1, 1, "result.put(\"source\", \"template\");");
        assertEquals("precompiled", run("Pre", "source"));
    }

    @Test
    void createWorkflowKeepsItRunning() throws Exception {
        // The start time is null, and the vars map comes back under vars in the workflow info.
        String id = runner.createWorkflow("FLOW", "s1", "OT", "O1", Map.of("k", "v"), null, "new");
        JSONObject info = JSON.parseObject(runner.getWorkflowInfo(id));
        assertEquals(List.of(id, "FLOW", "running", "v"), List.of(info.get("workflowId"), info.get("flowCode"),
                info.get("state"), info.getJSONObject("vars").get("k")));
    }

    @Test
    void finishUserTaskFinishesTheWorkflowOnceAndResumeRunsItAgain() throws Exception {
        String id = runner.createWorkflow("FLOW", "s1", "OT", "O1", Map.of(), null, "new");
        String task = firstTask(id);
        assertTrue(runner.finishUserTask(task, "s2", "ok", "done", Map.of()));
        // Finishing the same task again, or an unknown task id, gives false rather than throwing.
        assertFalse(runner.finishUserTask(task, "s2", "ok", "again", Map.of()));
        assertFalse(runner.finishUserTask("none", "s2", "ok", "done", Map.of()));
        assertEquals("finished", JSON.parseObject(runner.getWorkflowInfo(id)).get("state"));
        // Resuming a finished workflow returns it to running.
        runner.resumeWorkflow(id, "s3", "reopen");
        assertEquals("running", JSON.parseObject(runner.getWorkflowInfo(id)).get("state"));
    }

    @Test
    void skipTaskOpensTheNextTaskOnceAndToSvgDrawsBoth() throws Exception {
        String id = runner.createWorkflow("FLOW", "s1", "OT", "O1", Map.of(), null, "new");
        String task = firstTask(id);
        assertTrue(runner.skipTask(task, Map.of(), "s2", "skip"));
        // A task can be skipped only once; the first skip also opened a pending successor, listed
        // second.
        assertFalse(runner.skipTask(task, Map.of(), "s2", "skip"));
        List<Object> states = JSON.parseArray(runner.getTaskInfosByWorkflowId(id)).stream()
                .map(t -> ((JSONObject) t).get("state")).toList();
        assertEquals(List.of("skipped", "pending"), states);
        String svg = runner.toSvg(id);
        // Each task is drawn as a text element holding its id and state in list order, so the
        // pending successor ends the SVG.
        assertTrue(svg.contains(">" + task + " skipped<") && svg.endsWith(" pending</text></svg>"), svg);
    }

    @Test
    void getExceptionCodeReadsTheConfiguredPairs() throws Exception {
        sql("insert into VM_EXCEPTION_CODE values ('OT', 'FLOW', 'check', 'E1', 'Timeout')");
        // One row for the triple gives one {code, name} pair.
        assertArrayEquals(new String[][] {{"E1", "Timeout"}}, runner.getExceptionCode("OT", "FLOW", "check"));
    }
}
