/*
 * Integration tests that save an API whose design JSON links a start node to a JS node, publish
 * it, run it through ProcessExecStart, and then check the returned result, the instance record and
 * the per-node records. The first test seeds a global property that the JS node reads and checks
 * that a removed API can no longer be started. The second omits the required input and checks that
 * the failure is recorded. Node records are written asynchronously, so waitForNodes polls until
 * every node has a final status before any node assertions run.
 */
package cc.autoapi.pucong.auto.flow.persistence;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.ProcessExecStart;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.ApiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.CommonBoolenEnum;
import cc.autoapi.pucong.auto.flow.core.root.utils.UUID;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstanceNodePo;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstancePo;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.ApiInfoService;
import cc.autoapi.pucong.auto.flow.persistence.repository.log.ApiInstanceNodeService;
import cc.autoapi.pucong.auto.flow.persistence.repository.log.ApiInstanceService;
import cc.autoapi.pucong.auto.flow.persistence.repository.properties.PropertiesInfoLoader;

import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 保存带设计json的接口，发布、运行，并查看运行记录
 */
@SpringBootTest
class FlowRunRecordTest {

    /**
     * start(入参 name) -> greet(js：全局参数 greeting + name)
     */
    static final String API_JSON = """
            {"nodeList":[{"uuid":"start","nodeName":"开始","nodeType":"apiConfig"},
              {"uuid":"greet","nodeName":"问候","nodeType":"jsScript",
               "nodeScript":"function run(c){ return {text: c.greeting + ' ' + c.name}; }"}],
             "relationList":[{"relationType":0,"nodeFromId":"start","nodeToId":"greet"}],
             "paramsList":[
              {"apiNodeId":"start","paramCode":"name","paramType":0,"dateType":1,"paramDataType":0,"paramPosition":1,"needValue":true},
              {"apiNodeId":"greet","paramCode":"name","paramType":0,"dateType":1,"paramDataType":1,"paramValue":"[\\"start\\",\\"start_in_name\\"]","needValue":true},
              {"apiNodeId":"greet","paramCode":"greeting","paramType":0,"dateType":1,"paramDataType":2,"paramValue":"[\\"g\\",\\"greetingWord\\"]","needValue":true},
              {"apiNodeId":"greet","paramCode":"text","paramType":1,"dateType":1,"returnValue":true}]}
            """;

    @Resource
    private ApiInfoService apiInfoService;
    @Resource
    private ApiInstanceService apiInstanceService;
    @Resource
    private ApiInstanceNodeService apiInstanceNodeService;
    @Resource
    private PropertiesInfoLoader propertiesInfoLoader;
    @Resource
    private JdbcTemplate jdbcTemplate;

    @Test
    void publishedApiRunsWithAGlobalPropertyAndLeavesRunRecords() throws Exception {
        // The property row is inserted straight through JDBC, and loadProperties must run after
        // the insert so the flow can resolve greetingWord; the test expects the greet node to
        // receive greeting "hello".
        jdbcTemplate.update("insert into auto_flow_properties_info (uuid, properties_code, properties_value) values (?, ?, ?)",
                UUID.uuid(), "greetingWord", "hello");
        propertiesInfoLoader.loadProperties();
        ApiInfoPo api = new ApiInfoPo();
        api.setUuid(UUID.uuid());
        api.setApiName("greet");
        api.setApiType(ApiTypeEnum.GET);
        api.setApiStatus(CommonBoolenEnum.是);
        api.setApiJson(API_JSON);
        // Saved first and then published; the run below starts from the API's uuid.
        apiInfoService.save(api);
        apiInfoService.publishApi(api.getUuid());

        String instanceId = UUID.uuid();
        // The first map carries name=tom, and the record check further down expects it under
        // "query"; the other two maps are empty. The future is given 20 seconds.
        ApiExecResult result = new ProcessExecStart(api.getUuid(), instanceId, Map.of("name", "tom"), Map.of(), Map.of())
                .startFuture().get(20, TimeUnit.SECONDS);
        assertEquals(RunStatusEnum.执行成功, result.getRunStatus());
        // "hello tom" is the greeting "hello", a space, and the name "tom", joined by the JS run
        // function.
        assertEquals("hello tom", ((JSONObject) result.getData()).getString("text"));

        ApiInstancePo instance = apiInstanceService.getById(instanceId);
        // The instance record uses exeStatus 1 for success; the failing test below expects 0.
        assertEquals(1, instance.getExeStatus());
        assertEquals("hello tom", JSONObject.parseObject(instance.getApiParamsOut()).getString("text"));
        assertEquals("tom", JSONObject.parseObject(instance.getApiParamsIn()).getJSONObject("query").getString("name"));

        // Waits before reading node rows because they are written asynchronously; the two nodes
        // are start and greet.
        List<ApiInstanceNodePo> nodes = waitForNodes(instanceId);
        ApiInstanceNodePo greet = apiInstanceNodeService.getOne(instanceId, "greet");
        assertEquals(2, nodes.size());
        assertEquals("hello", JSONObject.parseObject(greet.getParamsIn()).getString("greeting"));
        assertEquals("hello tom", JSONObject.parseObject(greet.getParamsOut()).getString("text"));
        // The log is passed as the failure message so that a failed check shows the actual
        // content.
        assertTrue(greet.getLogContent().contains("输出参数"), greet.getLogContent());

        // After removeApi, startFuture itself throws AutoDesignException, rather than failing
        // through the returned future.
        apiInfoService.removeApi(api.getUuid());
        assertThrows(AutoDesignException.class,
                () -> new ProcessExecStart(api.getUuid(), UUID.uuid(), Map.of("name", "tom"), Map.of(), Map.of()).startFuture());
    }

    @Test
    void failedRunIsRecordedWithItsError() throws Exception {
        ApiInfoPo api = new ApiInfoPo();
        api.setUuid(UUID.uuid());
        // Only uuid and the design JSON are set; name, type and status stay null.
        api.setApiJson(API_JSON);
        apiInfoService.save(api);
        apiInfoService.publishApi(api.getUuid());

        String instanceId = UUID.uuid();
        // The query is empty, so the start node's required name input is missing; the run is
        // expected to fail, and the instance log to mention "name".
        ApiExecResult result = new ProcessExecStart(api.getUuid(), instanceId, Map.of(), Map.of(), Map.of())
                .startFuture().get(20, TimeUnit.SECONDS);
        assertEquals(RunStatusEnum.执行失败, result.getRunStatus());
        ApiInstancePo instance = apiInstanceService.getById(instanceId);
        assertEquals(0, instance.getExeStatus());
        assertTrue(instance.getLogContent().contains("name"), instance.getLogContent());
        // The first node record listed, taken as the start node, is expected to have failed with
        // status 0.
        ApiInstanceNodePo start = waitForNodes(instanceId).get(0);
        assertEquals(0, start.getExeStatus());
    }

    /**
     * 节点记录由日志消息异步写入，等到每个节点都有结束状态
     */
    private List<ApiInstanceNodePo> waitForNodes(String instanceId) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 seconds, before giving up with an AssertionError.
        for (int i = 0; i < 100; i++) {
            List<ApiInstanceNodePo> nodes = apiInstanceNodeService.list(null, null, instanceId);
            // An empty list means nothing has been written yet, and statuses 2 and 3 count as not
            // finished, so both keep the loop polling.
            if (!nodes.isEmpty() && nodes.stream().allMatch(node -> node.getExeStatus() != 2 && node.getExeStatus() != 3)) {
                return nodes;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("节点记录未完成");
    }
}
