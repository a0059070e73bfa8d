package cc.autoapi.pucong.auto.flow;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.ProcessExecStart;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.TaskFactory;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.ApiNodeService;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 启动程序（H2 内存库，启动前已有一个发布状态的接口）
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:auto_flow_start;DB_CLOSE_DELAY=-1",
        "spring.sql.init.data-locations=classpath:published-api.sql"})
class AutoFlowApplicationTest {

    /**
     * 本机的 ai 服务：发令牌；对话时回答收到的系统提示和问题
     */
    private static final HttpServer AI_SERVER = aiServer();

    private static HttpServer aiServer() {
        try {
            // Port 0 lets the OS choose a free port on loopback. aiAddresses reads the chosen
            // port.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String answer;
                if (exchange.getRequestURI().getPath().equals("/token")) {
                    // A fixed token "t1" lasting 60 s, so chat calls can be checked for "Bearer
                    // t1".
                    answer = "{\"data\":{\"access_token\":\"t1\",\"expires_in\":60}}";
                } else {
                    JSONObject body = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    // The reply echoes the Authorization header, the first (system) message and
                    // the second (user) message, joined by "|", so tests can see exactly what was
                    // sent.
                    String content = exchange.getRequestHeaders().getFirst("Authorization") + "|"
                            + body.getJSONArray("messages").getJSONObject(0).getString("content") + "|"
                            + body.getJSONArray("messages").getJSONObject(1).getString("content");
                    answer = JSONObject.of("code", "200", "data", JSONObject.of("choices",
                            List.of(JSONObject.of("message", JSONObject.of("content", content))))).toJSONString();
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                // The length is known up front, so the reply is sent with a fixed Content-Length.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void aiAddresses(DynamicPropertyRegistry registry) {
        // The server is already running from static initialization, so its port is known when
        // properties are resolved.
        String base = "http://127.0.0.1:" + AI_SERVER.getAddress().getPort();
        registry.add("auto-flow.ai-token-url", () -> base + "/token");
        registry.add("auto-flow.ai-chat-url", () -> base + "/chat");
    }

    @Resource
    private TestRestTemplate restTemplate;

    @Resource
    private ApiNodeService apiNodeService;

    @Test
    void startPublishesApisRegistersTasksAndServesTheDesigner() throws Exception {
        // "published-greet" comes from published-api.sql and runs because startup published it.
        // The wait is capped at 20 s.
        ApiExecResult result = new ProcessExecStart("published-greet", UUID.randomUUID().toString(), Map.of("name", "ann"), Map.of(), Map.of())
                .startFuture().get(20, TimeUnit.SECONDS);
        assertEquals("hi ann", ((JSONObject) result.getData()).getString("text"));

        assertTrue(TaskFactory.getTaskMapKey().containsAll(List.of("http", "tablePageSelect")));

        JSONObject needLogin = JSONObject.parseObject(restTemplate.getForObject("/liteFlow-design/needLogin", String.class));
        assertEquals(200, needLogin.getIntValue("code"));
        assertEquals(true, needLogin.getBoolean("data"));
    }

    @Test
    void aiAnswersTextAndScriptsThroughTheGateway() {
        String text = apiNodeService.getTextByAi("只回答日期", "今天几号");
        // The prefix shows the token was fetched first and sent as a bearer token.
        assertTrue(text.startsWith("Bearer t1|"), text);
        assertTrue(text.contains("只回答日期") && text.endsWith("|今天几号"), text);

        String script = apiNodeService.getScriptByAi("加一", "把 a 加一", "jsScript",
                List.of(new AiNodeScriptParamIn().setParamCode("a").setDesc("数字").setDateType(DataTypeEnum.NUMBER)),
                List.of(new AiNodeScriptParamOut().setParamCode("b").setDesc("a 加一").setDateType(DataTypeEnum.NUMBER)));
        assertTrue(script.contains("function run(context)") && script.contains("把 a 加一"), script);
        // The script prompt carries the node name and the output params serialized as JSON.
        assertTrue(script.contains("节点名称：加一") && script.contains("\"paramCode\":\"b\""), script);
    }
}
