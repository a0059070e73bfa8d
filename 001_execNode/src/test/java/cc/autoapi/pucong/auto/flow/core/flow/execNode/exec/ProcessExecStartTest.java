package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeParamsVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeRelationVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.TaskFactory;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.HttpTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.dbTask.TablePageSelectTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.FlowDesignUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 从设计json发布流程并通过 ProcessExecStart 运行
 */
class ProcessExecStartTest {

    /**
     * 开始节点 start 有一个必填的 query 入参
     */
    private static Design startWith(String code, DataTypeEnum dataType) {
        // No relation points to start, so it is the start node. Its input uuid is start_in_<code>,
        // as built by publish.
        return new Design().node("start", "apiConfig", null).in("start", code, dataType, 0, null, true);
    }

    @Test
    void apiConfigIntoJsScriptReadsAnotherNodesInput() throws Exception {
        // A reference input names a node and a param uuid, in the nodeId_in_code or
        // nodeId_out_code form that publish builds.
        String apiId = startWith("name", DataTypeEnum.STRING)
                .node("js", "jsScript", "function run(context){ return {greet: 'hi ' + context.name}; }")
                .in("js", "name", DataTypeEnum.STRING, 1, "[\"start\",\"start_in_name\"]", true)
                .out("js", "greet", DataTypeEnum.STRING).rel("start", "js", 0).publish();

        ApiExecResult ok = run(apiId, Map.of("name", "tom"));
        assertEquals(RunStatusEnum.执行成功, ok.getRunStatus());
        assertEquals("hi tom", ((JSONObject) ok.getData()).getString("greet"));

        // An empty query leaves the required input without a value, and the error log names the
        // param.
        ApiExecResult missing = run(apiId, Map.of());
        assertEquals(RunStatusEnum.执行失败, missing.getRunStatus());
        assertTrue(missing.getErrorLog().contains("name"), missing.getErrorLog());
    }

    @Test
    void ifRunsOnlyTheBranchItsCheckPicks() throws Exception {
        String apiId = startWith("flag", DataTypeEnum.OBJECT)
                .node("if", "if", null).in("if", "booleanCheck", DataTypeEnum.OBJECT, 1, "[\"start\",\"start_in_flag\"]", true)
                .node("yes", "jsScript", "function run(c){ return {yes: 'Y'}; }").out("yes", "yes", DataTypeEnum.STRING)
                .node("no", "jsScript", "function run(c){ return {no: 'N'}; }").out("no", "no", DataTypeEnum.STRING)
                .rel("start", "if", 0).rel("if", "yes", 3).rel("if", "no", 4).publish();

        // Skipped branch nodes are left out of the result, so only the taken branch's output is
        // present.
        JSONObject whenTrue = (JSONObject) run(apiId, Map.of("flag", true)).getData();
        assertEquals("Y", whenTrue.getString("yes"));
        assertNull(whenTrue.get("no"));
        // false, 0 and an empty list all take the other branch.
        for (Object falseValue : List.of(false, 0, List.of())) {
            JSONObject whenFalse = (JSONObject) run(apiId, Map.of("flag", falseValue)).getData();
            assertEquals("N", whenFalse.getString("no"), "flag " + falseValue);
            assertNull(whenFalse.get("yes"));
        }
    }

    @Test
    void ifBranchesMeetInOneNodeThatRunsWhenTheLongBranchIsSkipped() throws Exception {
        String apiId = startWith("flag", DataTypeEnum.OBJECT)
                .node("if", "if", null).in("if", "booleanCheck", DataTypeEnum.OBJECT, 1, "[\"start\",\"start_in_flag\"]", true)
                .node("a", "jsScript", "function run(c){ return {picked: 'short'}; }").out("a", "picked", DataTypeEnum.STRING)
                .node("b1", "jsScript", "function run(c){ return {}; }")
                .node("b2", "jsScript", "function run(c){ return {items: []}; }").out("b2", "items", DataTypeEnum.LIST)
                .node("b3", "jsScript", "function run(c){ return {picked: 'long'}; }").out("b3", "picked", DataTypeEnum.STRING)
                .node("j", "jsScript", "function run(c){ return {joined: 'yes'}; }").out("j", "joined", DataTypeEnum.STRING)
                .rel("start", "if", 0).rel("if", "a", 3).rel("if", "b1", 4).rel("b1", "b2", 0).rel("b2", "b3", 0)
                .rel("a", "j", 0).rel("b3", "j", 0).publish();

        // Repeated because the join's timing varies between runs. j must run even though its
        // long-branch parent b3 is skipped.
        for (int i = 0; i < 5; i++) {
            ApiExecResult result = run(apiId, Map.of("flag", true));
            assertEquals(RunStatusEnum.执行成功, result.getRunStatus(), "run " + i);
            // a and b3 both output picked. b3 is skipped, so a's value is the one returned.
            assertEquals("short", ((JSONObject) result.getData()).getString("picked"));
            assertEquals("yes", ((JSONObject) result.getData()).getString("joined"), "run " + i);
        }
        // 脚本返回空对象、空数组也是返回值
        JSONObject longBranch = (JSONObject) run(apiId, Map.of("flag", false)).getData();
        assertEquals("long", longBranch.getString("picked"));
        assertEquals(List.of(), longBranch.get("items"));
    }

    @Test
    void parentsFinishingTogetherRunTheirJoinOnceAndTheRunIsReleased() throws Exception {
        // The script counts its own runs in a system property, which is state it shares with the
        // test.
        Design design = startWith("n", DataTypeEnum.STRING).node("join", "jsScript", "function run(c){ var S = Java.type('java.lang.System');"
                + " S.setProperty('joinRuns', '' + (parseInt(S.getProperty('joinRuns', '0')) + 1)); return {joined: 1}; }");
        for (String parent : List.of("p1", "p2", "p3", "p4")) {
            // Four parents with no script end close together and race to start the join.
            design.node(parent, "cronConfig", null).rel("start", parent, 0).rel(parent, "join", 0);
        }
        String apiId = design.publish();
        // Kept so the last run's data can be checked after cleanup.
        String instanceId = UUID.randomUUID().toString();
        System.setProperty("joinRuns", "0");
        for (int i = 0; i < 50; i++) {
            instanceId = UUID.randomUUID().toString();
            new ProcessExecStart(apiId, instanceId, Map.of("n", "x"), Map.of(), Map.of()).startFuture().get(20, TimeUnit.SECONDS);
        }
        // Cleanup runs after the future completes, once queued API and log messages are handled,
        // so the test waits before checking.
        Thread.sleep(500);
        // Exactly one join per run across 50 runs, despite four parents each time.
        assertEquals("50", System.getProperty("joinRuns"));
        assertNull(DataBus.getExecNodeList(instanceId));
    }

    @Test
    void parallelBranchesEndTheRunOnlyWhenTheSlowerOneHasEnded() throws Exception {
        // b sleeps 300 ms, and the result must still hold its y. With "seven", parseInt throws,
        // and the message holding the value becomes the error log.
        String apiId = startWith("w", DataTypeEnum.STRING)
                .node("a", "jsScript", "function run(c){ return {x: 1}; }").out("a", "x", DataTypeEnum.NUMBER)
                .node("b", "jsScript", "function run(c){ Java.type('java.lang.Thread').sleep(300);"
                        + " return {y: Java.type('java.lang.Integer').parseInt(c.w)}; }")
                .in("b", "w", DataTypeEnum.STRING, 1, "[\"start\",\"start_in_w\"]", true).out("b", "y", DataTypeEnum.NUMBER)
                .rel("start", "a", 0).rel("start", "b", 0).publish();

        ApiExecResult ok = run(apiId, Map.of("w", "7"));
        assertEquals(RunStatusEnum.执行成功, ok.getRunStatus());
        assertEquals(1, ((JSONObject) ok.getData()).getIntValue("x"));
        assertEquals(7, ((JSONObject) ok.getData()).getIntValue("y"));

        ApiExecResult failed = run(apiId, Map.of("w", "seven"));
        assertEquals(RunStatusEnum.执行失败, failed.getRunStatus());
        assertTrue(failed.getErrorLog().contains("seven"), failed.getErrorLog());
    }

    @Test
    void switchPicksTheNodeByTagElseDefault() throws Exception {
        Design design = startWith("next", DataTypeEnum.STRING)
                .node("switch", "switch", null).in("switch", "nextNodeName", DataTypeEnum.STRING, 1, "[\"start\",\"start_in_next\"]", true)
                .node("red", "jsScript", "function run(c){ return {picked: 'red'}; }").out("red", "picked", DataTypeEnum.STRING)
                .node("other", "jsScript", "function run(c){ return {fallback: 'default'}; }").out("other", "fallback", DataTypeEnum.STRING)
                .rel("start", "switch", 0).rel("switch", "red", 0).rel("switch", "other", 0);
        // Index 2 is red and index 3 is other, in the order the nodes were added.
        design.nodes.getJSONObject(2).put("nodeTag", "red");
        design.nodes.getJSONObject(3).put("nodeTag", "default");
        String apiId = design.publish();

        JSONObject red = (JSONObject) run(apiId, Map.of("next", "red")).getData();
        assertEquals("red", red.getString("picked"));
        assertNull(red.get("fallback"));
        // No tag matches blue, so the node tagged default runs.
        JSONObject blue = (JSONObject) run(apiId, Map.of("next", "blue")).getData();
        assertEquals("default", blue.getString("fallback"));
        assertNull(blue.get("picked"));
    }

    @Test
    void forRunsTheSubFlowPerItemAndProcessRunsItOnce() throws Exception {
        String subId = startWith("item", DataTypeEnum.NUMBER)
                .node("double", "jsScript", "function run(c){ return {double: c.item * 2}; }")
                .in("double", "item", DataTypeEnum.NUMBER, 1, "[\"start\",\"start_in_item\"]", true)
                .out("double", "double", DataTypeEnum.NUMBER).rel("start", "double", 0).publish();

        Design forDesign = startWith("list", DataTypeEnum.LIST)
                .node("for", "for", null).in("for", "item", DataTypeEnum.NUMBER, 1, "[\"for\",\"itemValue\"]", true)
                .out("for", "result", DataTypeEnum.LIST).rel("start", "for", 0);
        // Index 1 is the for node. It reads the list from the start input and runs the sub-flow
        // once per item. Example: [1, 2, 3] gives doubles 2, 4, 6, so item 2 holds 6.
        forDesign.nodes.getJSONObject(1).fluentPut("processId", subId).fluentPut("forDataType", 1)
                .fluentPut("forValue", "[\"start\",\"start_in_list\"]").fluentPut("forAsync", false);
        List<?> results = (List<?>) ((JSONObject) run(forDesign.publish(), Map.of("list", List.of(1, 2, 3))).getData()).get("result");
        assertEquals(3, results.size());
        assertEquals(6, ((JSONObject) results.get(2)).getIntValue("double"));

        Design processDesign = startWith("n", DataTypeEnum.NUMBER)
                .node("process", "process", null).in("process", "item", DataTypeEnum.NUMBER, 1, "[\"start\",\"start_in_n\"]", true)
                .out("process", "double", DataTypeEnum.NUMBER).rel("start", "process", 0);
        processDesign.nodes.getJSONObject(1).put("processId", subId);
        String processId = processDesign.publish();
        assertEquals(14, ((JSONObject) run(processId, Map.of("n", 7)).getData()).getIntValue("double"));
        // The string "1.5" doubles to 3.0, which getIntValue reads as 3. 3000000000 exceeds int,
        // and the expected 6000000000 checks the value is not cut to int on the way.
        assertEquals(3, ((JSONObject) run(processId, Map.of("n", "1.5")).getData()).getIntValue("double"));
        assertEquals(6000000000L, ((JSONObject) run(processId, Map.of("n", 3000000000L)).getData()).getLongValue("double"));

        Design mapDesign = startWith("map", DataTypeEnum.OBJECT)
                .node("for", "for", null).in("for", "item", DataTypeEnum.NUMBER, 1, "[\"for\",\"itemValue\"]", true)
                .out("for", "result", DataTypeEnum.LIST).rel("start", "for", 0);
        mapDesign.nodes.getJSONObject(1).fluentPut("processId", subId).fluentPut("forDataType", 1)
                .fluentPut("forValue", "[\"start\",\"start_in_map\"]").fluentPut("forAsync", false);
        // A map is iterated by value: {k: 5} gives one item, doubled to 10.
        List<?> mapResults = (List<?>) ((JSONObject) run(mapDesign.publish(), Map.of("map", Map.of("k", 5))).getData()).get("result");
        assertEquals(10, ((JSONObject) mapResults.get(0)).getIntValue("double"));
    }

    @Test
    void javaScriptOutputFeedsPythonScript() throws Exception {
        // The class extends AbstractScriptTask. handle receives the inputs and returns the outputs
        // by code.
        String java = "package demo;\n"
                + "import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.AbstractScriptTask;\n"
                + "import com.alibaba.fastjson2.JSONObject;\n"
                + "public class AddOne extends AbstractScriptTask {\n"
                + "    public JSONObject handle(JSONObject param) {\n"
                + "        JSONObject result = new JSONObject();\n"
                + "        result.put(\"b\", param.getIntValue(\"a\") + 1);\n"
                + "        return result;\n"
                + "    }\n"
                + "}\n";
        String apiId = startWith("a", DataTypeEnum.NUMBER)
                .node("java", "javaScript", java).in("java", "a", DataTypeEnum.NUMBER, 1, "[\"start\",\"start_in_a\"]", true)
                .out("java", "b", DataTypeEnum.NUMBER)
                .node("python", "pythonScript", "def run(params):\n    return params['b'] * 10\n")
                .in("python", "b", DataTypeEnum.NUMBER, 1, "[\"java\",\"java_out_b\"]", true)
                .out("python", "result", DataTypeEnum.NUMBER)
                .rel("start", "java", 0).rel("java", "python", 0).publish();

        // a = 4 gives b = 5 in Java, then 5 × 10 = 50 in Python. The bare return value lands in
        // the sole output, result.
        JSONObject data = (JSONObject) run(apiId, Map.of("a", 4)).getData();
        assertEquals(5, data.getIntValue("b"));
        assertEquals(50, data.getIntValue("result"));
    }

    @Test
    void registeredHttpTaskCallsTheServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "{\"list\":[\"a\",\"b\"],\"total\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/ping", exchange -> {
            byte[] body = ("pong " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // TaskFactory registrations outlive a test, so they are added only once per JVM.
        if (!TaskFactory.getTaskMapKey().contains("http")) {
            TaskFactory.registerTask("http", HttpTask.class);
            TaskFactory.registerTask("tablePageSelect", TablePageSelectTask.class);
        }
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping?p=1";
            String apiId = startWith("q", DataTypeEnum.STRING)
                    .node("http", "http", null)
                    .in("http", "url", DataTypeEnum.STRING, 0, url, true)
                    .in("http", "methodType", DataTypeEnum.STRING, 0, "GET", true)
                    .in("http", "contentType", DataTypeEnum.STRING, 0, "text/plain", true)
                    .in("http", "queryParams", DataTypeEnum.MAP, 0, "{\"q\":\"x\"}", false)
                    .in("http", "headerParams", DataTypeEnum.MAP, 0, null, false)
                    .in("http", "bodyParams", DataTypeEnum.MAP, 0, null, false)
                    .out("http", "data", DataTypeEnum.STRING).out("http", "status", DataTypeEnum.NUMBER)
                    .rel("start", "http", 0).publish();

            JSONObject data = (JSONObject) run(apiId, Map.of("q", "x")).getData();
            // The url's own query p=1 comes first, then queryParams adds q=x.
            assertEquals("pong p=1&q=x", data.getString("data"));
            assertEquals(200, data.getIntValue("status"));

            String pageId = startWith("q", DataTypeEnum.STRING)
                    .node("page", "tablePageSelect", null)
                    .in("page", "url", DataTypeEnum.STRING, 0, url.replace("/ping", "/page"), true)
                    .in("page", "methodType", DataTypeEnum.STRING, 0, "GET", true)
                    .in("page", "contentType", DataTypeEnum.STRING, 0, "application/json", true)
                    .in("page", "queryParams", DataTypeEnum.MAP, 0, null, false)
                    .in("page", "headerParams", DataTypeEnum.MAP, 0, null, false)
                    .in("page", "bodyParams", DataTypeEnum.MAP, 0, null, false)
                    .out("page", "list", DataTypeEnum.LIST).out("page", "total", DataTypeEnum.NUMBER)
                    .rel("start", "page", 0).publish();
            JSONObject page = (JSONObject) run(pageId, Map.of("q", "x")).getData();
            // list and total come from the JSON body fields of the same name.
            assertEquals(List.of("a", "b"), page.get("list"));
            assertEquals(2, page.getIntValue("total"));
        } finally {
            server.stop(0);
        }
    }

    private static ApiExecResult run(String apiId, Map<String, Object> query) throws Exception {
        // Each run gets a fresh instance id. The 20-second limit fails a hung run instead of
        // blocking the suite.
        return new ProcessExecStart(apiId, UUID.randomUUID().toString(), query, Map.of(), Map.of()).startFuture().get(20, TimeUnit.SECONDS);
    }

    /**
     * 流程设计json：节点、关系、参数；出参都标记为流程返回值
     */
    static class Design {
        final JSONArray nodes = new JSONArray();
        final JSONArray relations = new JSONArray();
        final JSONArray params = new JSONArray();

        Design node(String id, String type, String script) {
            nodes.add(JSONObject.of("uuid", id, "nodeName", id, "nodeType", type, "nodeScript", script));
            return this;
        }

        Design in(String nodeId, String code, DataTypeEnum dataType, int paramDataType, String value, boolean need) {
            // paramType 0 makes an input and any other value an output, as publish checks below.
            params.add(new JSONObject().fluentPut("apiNodeId", nodeId).fluentPut("paramCode", code).fluentPut("paramType", 0)
                    .fluentPut("dateType", dataType.getType()).fluentPut("paramPosition", 1).fluentPut("paramDataType", paramDataType)
                    .fluentPut("paramValue", value).fluentPut("needValue", need));
            return this;
        }

        Design out(String nodeId, String code, DataTypeEnum dataType) {
            // returnValue true puts every output in the run result.
            params.add(JSONObject.of("apiNodeId", nodeId, "paramCode", code, "paramType", 1, "dateType", dataType.getType(), "returnValue", true));
            return this;
        }

        Design rel(String from, String to, int type) {
            relations.add(JSONObject.of("nodeFromId", from, "nodeToId", to, "relationType", type));
            return this;
        }

        /**
         * 按 ApiNodeService 的规则把设计转为任务节点放入 DataBus
         */
        String publish() {
            // Each publish gets a new api id, so designs from different tests never share DataBus
            // entries.
            String apiId = UUID.randomUUID().toString();
            List<ApiNodeVo> nodeVos = new ArrayList<>();
            List<ApiNodeRelationVo> relationVos = new ArrayList<>();
            List<ApiNodeParamsVo> paramsVos = new ArrayList<>();
            String apiJson = JSONObject.of("nodeList", nodes, "relationList", relations, "paramsList", params).toJSONString();
            FlowDesignUtils.dealJson2List(apiJson, nodeVos, relationVos, paramsVos);
            List<TaskNode> taskNodes = new ArrayList<>();
            List<TaskNodeParamIn> ins = new ArrayList<>();
            List<TaskNodeParamOut> outs = new ArrayList<>();
            for (ApiNodeVo vo : nodeVos) {
                // The JSON round trip copies every matching field from the vo into a TaskNode.
                TaskNode taskNode = JSON.parseObject(JSON.toJSONString(vo), TaskNode.class);
                taskNode.setTaskNodeParamInList(new ArrayList<>());
                taskNode.setTaskNodeParamOutList(new ArrayList<>());
                for (ApiNodeParamsVo p : paramsVos) {
                    if (!p.getApiNodeId().equals(vo.getUuid())) {
                        continue;
                    }
                    if (p.getParamType() == 0) {
                        // Reference inputs in the tests point at these uuid forms.
                        taskNode.getTaskNodeParamInList().add(new TaskNodeParamIn().setUuid(vo.getUuid() + "_in_" + p.getParamCode())
                                .setApiNodeId(vo.getUuid()).setParamCode(p.getParamCode()).setParamValue(p.getParamValue())
                                .setDateType(DataTypeEnum.getItemByValue(p.getDateType())).setNeedValue(p.getNeedValue())
                                .setParamPosition(ParamPositionEnum.getItemByValue(p.getParamPosition())).setParamDataType(p.getParamDataType()));
                    } else {
                        taskNode.getTaskNodeParamOutList().add(new TaskNodeParamOut().setUuid(vo.getUuid() + "_out_" + p.getParamCode())
                                .setApiNodeId(vo.getUuid()).setParamCode(p.getParamCode())
                                .setDateType(DataTypeEnum.getItemByValue(p.getDateType())).setReturnValue(p.getReturnValue()));
                    }
                }
                ins.addAll(taskNode.getTaskNodeParamInList());
                outs.addAll(taskNode.getTaskNodeParamOutList());
                taskNodes.add(taskNode);
            }
            List<TaskNodeRelation> taskRelations = new ArrayList<>();
            relationVos.forEach(r -> taskRelations.add(new TaskNodeRelation(r.getRelationType(), r.getNodeFromId(), r.getNodeToId())));
            // ProcessExecStart reads the nodes and relations stored here to find the start node.
            DataBus.setTaskNodeList(apiId, taskNodes);
            DataBus.setTaskNodeRelationList(apiId, taskRelations);
            DataBus.setTaskNodeParamsInList(apiId, ins);
            DataBus.setTaskNodeParamsOutList(apiId, outs);
            return apiId;
        }
    }
}
