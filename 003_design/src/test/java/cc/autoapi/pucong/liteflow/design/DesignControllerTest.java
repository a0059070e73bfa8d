/*
 * Boots the application with MockMvc and drives the designer's HTTP API end to end. Chains are
 * added, listed, paged, edited and enabled, then given a node-and-edge design that the server
 * stores as EL and executes. Script components are taken through add, update, validation, enable,
 * disable and delete. Login gating is checked. setUp builds a fresh DesignApi for each test, so no
 * token carries over, but chains made by other tests stay visible in the shared context.
 */
package cc.autoapi.pucong.liteflow.design;

import cc.autoapi.pucong.liteflow.design.core.properties.LiteFlowDesignProperties;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/**
 * 设计器接口：编排、设计、运行、脚本组件、登录
 */
@SpringBootTest
@AutoConfigureMockMvc
class DesignControllerTest {

    @Resource
    private MockMvc mockMvc;

    @Resource
    private LiteFlowDesignProperties properties;

    private DesignApi api;

    @BeforeEach
    void setUp() {
        api = new DesignApi(mockMvc);
    }

    /**
     * 新增编排并返回它的id
     */
    static String addChain(DesignApi api, String name) throws Exception {
        // The add call's reply is not used for the id. The chain list is searched by name, so
        // names must differ between chains, and the first match wins.
        api.data(POST, "/chain", Map.of("chainName", name, "chainDesc", "desc " + name));
        for (JsonNode chain : api.data(GET, "/chain/list", null)) {
            if (chain.get("chainName").asText().equals(name)) {
                return chain.get("id").asText();
            }
        }
        throw new AssertionError("no chain " + name);
    }

    @Test
    void chainIsDesignedWithNewScriptNodesAndRuns() throws Exception {
        api.login();
        String id = addChain(api, "greet");
        // A new chain has no EL yet, and the endpoint answers with an empty string.
        assertEquals("", api.data(GET, "/chain/" + id + "/el", null).asText());
        addChain(api, "other");
        // Filtering by the keyword gre must put greet first in the list.
        assertEquals("greet", api.data(GET, "/chain/list?keyword=gre", null).get(0).get("chainName").asText());
        // With pageSize 1 each page holds one record, so pages equals total: a total of 2 gives 2
        // pages. Total is only bounded below because other tests may add chains.
        JsonNode page = api.data(GET, "/chain/page?pageNum=1&pageSize=1", null);
        assertTrue(page.get("total").asInt() >= 2);
        assertEquals(page.get("total").asInt(), page.get("pages").asInt());
        assertEquals(1, page.get("records").size());

        // The update sets chainEnable to 0, and the enable call below raises it to 1.
        api.data(PUT, "/chain/" + id, Map.of("chainName", "greet", "chainEnable", 0, "chainDesc", "says hello"));
        assertEquals("says hello", api.data(GET, "/chain/" + id, null).get("chainDesc").asText());
        api.data(PUT, "/chain/" + id + "/enable", null);
        assertEquals(1, api.data(GET, "/chain/" + id, null).get("chainEnable").asInt());

        // tmpA and tmpB are client-side ids. The server creates a script component for each, so
        // the saved EL names generated ids instead. The first script writes hello plus query.name
        // into the response data, and the second appends an exclamation mark. The single edge
        // makes them run one after the other.
        String design = DesignApi.JSON.writeValueAsString(Map.of(
                "nodeList", new Object[]{
                        Map.of("id", "tmpA", "name", "first", "type", "script", "scriptLanguage", "groovy",
                                "scriptData", "_meta.cmp.getSlot().setResponseData('hello ' + _meta.requestData.query.name)"),
                        Map.of("id", "tmpB", "name", "second", "type", "script", "scriptLanguage", "groovy",
                                "scriptData", "_meta.cmp.getSlot().setResponseData(_meta.cmp.getSlot().getResponseData() + '!')")},
                "relateList", new Object[]{Map.of("sourceId", "tmpA", "targetId", "tmpB")}));
        // elData carries the design as a JSON string, not as a nested object.
        api.data(PUT, "/chain/" + id + "/el", Map.of("elData", design));

        String el = api.data(GET, "/chain/" + id + "/el", null).asText();
        // Two nodes joined by one edge become a THEN of two nodes. The regex accepts any word ids
        // because the server picks them.
        assertTrue(el.matches("THEN\\(node\\(\"\\w+\"\\), node\\(\"\\w+\"\\)\\)"), el);
        JsonNode read = api.data(GET, "/chain/" + id + "/design", null);
        // The source of the only edge is the id the server gave the node named first, which the
        // script endpoint then reports by that name and as enabled.
        String first = read.get("relateList").get(0).get("sourceId").asText();
        assertEquals("script", read.get("nodeList").get(0).get("type").asText());
        assertEquals("first", api.data(GET, "/script/" + first, null).get("scriptName").asText());
        assertEquals(1, api.data(GET, "/script/" + first, null).get("scriptEnable").asInt());
        assertTrue(read.get("designData").asText().contains(first));

        // With query name tom, the first script yields hello tom and the second appends the mark,
        // giving hello tom!.
        JsonNode run = api.data(POST, "/chain/" + id + "/exec", Map.of("header", Map.of(), "query", Map.of("name", "tom"), "body", Map.of()));
        assertEquals("hello tom!", run.asText());
    }

    @Test
    void enablingAndDisablingAChainReachesLiteFlow() throws Exception {
        api.login();
        String id = addChain(api, "late");
        String design = DesignApi.JSON.writeValueAsString(Map.of(
                "nodeList", new Object[]{Map.of("id", "tmpL", "name", "late", "type", "script", "scriptLanguage", "groovy",
                        "scriptData", "_meta.cmp.getSlot().setResponseData('hi ' + _meta.requestData.query.who)")},
                "relateList", new Object[]{}));
        api.data(PUT, "/chain/" + id + "/el", Map.of("elData", design));
        Map<String, Object> request = Map.of("header", Map.of(), "query", Map.of("who", "bob"), "body", Map.of());

        api.data(PUT, "/chain/" + id + "/enable", null);
        assertEquals("hi bob", api.data(POST, "/chain/" + id + "/exec", request).asText());
        // After disabling, exec no longer runs the chain and answers with code 500.
        api.data(PUT, "/chain/" + id + "/disable", null);
        assertEquals(500, api.call(POST, "/chain/" + id + "/exec", request).get("code").asInt());
    }

    @Test
    void scriptNodeIsAddedUpdatedValidatedDisabledAndDeleted() throws Exception {
        api.login();
        // Adding a script returns its new id as data.
        String id = api.data(POST, "/script", Map.of("scriptType", "script", "scriptName", "calc", "scriptLanguage", "groovy")).asText();
        api.data(PUT, "/script/" + id, Map.of("scriptType", "script", "scriptName", "calc2", "scriptLanguage", "groovy"));
        api.data(PUT, "/script/" + id + "/script", Map.of("script", "def a = 1 + 1"));
        JsonNode script = api.data(GET, "/script/" + id, null);
        assertEquals("calc2", script.get("scriptName").asText());
        assertEquals("def a = 1 + 1", script.get("scriptData").asText());

        // A script that does not compile is refused with code 500, and the stored script keeps the
        // last valid text.
        JsonNode broken = api.call(PUT, "/script/" + id + "/script", Map.of("script", "def a = ("));
        assertEquals(500, broken.get("code").asInt());
        assertEquals("def a = 1 + 1", api.data(GET, "/script/" + id, null).get("scriptData").asText());

        api.data(PUT, "/script/" + id + "/enable", null);
        // Once enabled, the script's id appears in the common node list. Disabling sets its flag
        // to 0 but keeps it in keyword search; only delete removes it.
        assertTrue(api.data(GET, "/node/common", null).toString().contains(id));
        api.data(PUT, "/script/" + id + "/disable", null);
        assertEquals(0, api.data(GET, "/script/" + id, null).get("scriptEnable").asInt());
        assertTrue(api.data(GET, "/script/list?keyword=calc", null).toString().contains(id));
        api.data(DELETE, "/script/" + id, null);
        assertFalse(api.data(GET, "/script/list?keyword=calc", null).toString().contains(id));
    }

    @Test
    void writesNeedTheLoginToken() throws Exception {
        // Without a token, needLogin is true and isLogin false, a write is refused with no power,
        // and a wrong password fails the login.
        assertTrue(api.data(GET, "/needLogin", null).asBoolean());
        assertFalse(api.data(GET, "/isLogin", null).asBoolean());
        JsonNode refused = api.call(POST, "/chain", Map.of("chainName", "nologin"));
        assertEquals(500, refused.get("code").asInt());
        assertEquals("no power", refused.get("message").asText());
        assertEquals(500, api.call(POST, "/login", "{\"loginName\":\"admin\",\"password\":\"wrong\"}").get("code").asInt());

        // expireTime is an offset date-time string. Its distance from now in seconds must be
        // within a minute of the configured loginExpire, so a setting of 3600 accepts 3541 to
        // 3659.
        long expireIn = Duration.between(Instant.now(), OffsetDateTime.parse(api.login().get("expireTime").asText()).toInstant()).getSeconds();
        assertTrue(Math.abs(expireIn - properties.getLoginExpire()) < 60, "expires in " + expireIn + " s");
        assertTrue(api.data(GET, "/isLogin", null).asBoolean());
        assertEquals("admin", api.data(GET, "/loginUser", null).get("username").asText());
        api.data(POST, "/chain", Map.of("chainName", "withlogin"));
        api.data(POST, "/loginOut", null);
        // After logout, a made-up token must not authorize a write.
        api.token = "forged";
        assertEquals(500, api.call(POST, "/chain", Map.of("chainName", "forged")).get("code").asInt());
    }
}
