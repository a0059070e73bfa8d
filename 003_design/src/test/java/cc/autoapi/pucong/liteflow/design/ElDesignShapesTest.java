/*
 * For each EL shape (sequence with parallel branches, IF, SWITCH, FOR with BREAK, WHILE, ITERATOR,
 * CATCH and a sub-chain), a node-and-edge design is saved and its EL compared with the expected
 * text. The design is then read back and saved again to check the round trip, and the chain is
 * executed. One test instance serves the whole class, so the components created once in
 * components() and the name-to-id map ids are shared by every test. Common components append their
 * own name to the response data, so the returned string records the order in which they ran.
 */
package cc.autoapi.pucong.liteflow.design;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.yomahub.liteflow.core.NodeIteratorComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/**
 * 每种节点的设计经 PUT el 存为 EL、由 LiteFlow 运行、再由 GET design 还原
 * 组件是经接口新增的 groovy 脚本，普通组件把自己的名字追加到返回数据
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ElDesignShapesTest {

    /**
     * Starts from an empty string when no response data exists yet. The synchronized block keeps
     * parallel WHEN branches from overwriting each other's append, so both b and c appear.
     */
    private static final String TRAIL = "def slot = _meta.cmp.getSlot()\n"
            + "synchronized (slot) { slot.setResponseData((slot.getResponseData() ?: '') + _meta.cmp.getName()) }";

    /**
     * 迭代组件没有脚本类型，用 java 组件
     */
    @TestConfiguration
    static class Components {
        /**
         * The bean name serves directly as the node id, which is why ids maps items to itself.
         */
        @Bean("items")
        public NodeIteratorComponent items() {
            return new NodeIteratorComponent() {
                @Override
                public Iterator<?> processIterator() {
                    return List.of(1, 2, 3).iterator();
                }
            };
        }
    }

    @Resource
    private MockMvc mockMvc;

    @Resource
    private JdbcTemplate jdbcTemplate;

    private DesignApi api;

    /**
     * Component name to server-assigned id, filled by script() and read by design() and el().
     */
    private final Map<String, String> ids = new HashMap<>();

    /**
     * Creates a component of the given type, sets its groovy text, enables it and records its id
     * under its name.
     */
    private String script(String name, String type, String script) throws Exception {
        String id = api.data(POST, "/script", Map.of("scriptType", type, "scriptName", name, "scriptLanguage", "groovy")).asText();
        api.data(PUT, "/script/" + id + "/script", Map.of("script", script));
        api.data(PUT, "/script/" + id + "/enable", null);
        ids.put(name, id);
        return id;
    }

    @BeforeAll
    void components() throws Exception {
        api = new DesignApi(mockMvc);
        api.login();
        // a, b, c, d and h append their names. e always throws. x is true only when flag is yes. s
        // returns the id given in pick. f loops 3 times. w counts calls in query.n and continues
        // while n is at most 2. br breaks once loopIndex reaches 1.
        for (String name : List.of("a", "b", "c", "d", "h")) {
            script(name, "script", TRAIL);
        }
        script("e", "script", "throw new RuntimeException('boom')");
        script("x", "boolean_script", "return _meta.requestData.query.flag == 'yes'");
        script("s", "switch_script", "return _meta.requestData.query.pick");
        script("f", "for_script", "return 3");
        script("w", "boolean_script", "def q = _meta.requestData.query\nq.n = (q.n ?: 0) + 1\nreturn q.n <= 2");
        script("br", "boolean_script", "return _meta.loopIndex >= 1");
        ids.put("items", "items");
    }

    /**
     * 设计：节点 "名字:类型"（名字是上面的组件），连线 "源>目标" 或 "源>目标:类型"
     */
    private String design(List<String> nodes, List<String> relations) throws Exception {
        ObjectNode design = DesignApi.JSON.createObjectNode();
        ArrayNode nodeList = design.putArray("nodeList");
        for (String node : nodes) {
            String[] parts = node.split(":");
            nodeList.addObject().put("id", ids.getOrDefault(parts[0], parts[0])).put("name", parts[0]).put("type", parts[1]);
        }
        ArrayNode relateList = design.putArray("relateList");
        for (String relation : relations) {
            String[] parts = relation.split("[>:]");
            ObjectNode item = relateList.addObject().put("sourceId", ids.getOrDefault(parts[0], parts[0]))
                    .put("targetId", ids.getOrDefault(parts[1], parts[1]));
            if (parts.length > 2) {
                item.put("type", parts[2]);
            }
        }
        return design.toString();
    }

    /**
     * EL 中的 n(名字) 换成组件的 node("id")
     */
    private String el(String template) {
        String el = template;
        for (Map.Entry<String, String> entry : ids.entrySet()) {
            // The closing parenthesis in the pattern keeps n(b) from matching inside n(br). Names
            // without n(...), such as sub, stay bare.
            el = el.replace("n(" + entry.getKey() + ")", "node(\"" + entry.getValue() + "\")");
        }
        return el;
    }

    /**
     * 保存设计，确认 EL；还原的设计再保存得到同样的 EL；返回编排id
     */
    private String saveAndCheck(String name, String design, String expectedEl) throws Exception {
        String id = DesignControllerTest.addChain(api, name);
        api.data(PUT, "/chain/" + id + "/enable", null);
        api.data(PUT, "/chain/" + id + "/el", Map.of("elData", design));
        // The first save must give the expected EL. Saving the design read back must give the same
        // EL, which shows the design survives the round trip.
        assertEquals(el(expectedEl), api.data(GET, "/chain/" + id + "/el", null).asText());

        JsonNode read = api.data(GET, "/chain/" + id + "/design", null);
        api.data(PUT, "/chain/" + id + "/el", Map.of("elData", read.toString()));
        assertEquals(el(expectedEl), api.data(GET, "/chain/" + id + "/el", null).asText());
        return id;
    }

    private String run(String id, Map<String, Object> query) throws Exception {
        return api.data(POST, "/chain/" + id + "/exec", Map.of("header", Map.of(), "query", new HashMap<>(query), "body", Map.of())).asText();
    }

    @Test
    void sequenceAndParallel() throws Exception {
        // a forks to b and c, which join at d, so the EL is THEN(a, WHEN(b, c), d). The trail is
        // a, then b and c in either order, then d.
        String id = saveAndCheck("parallel", design(List.of("a:common", "b:common", "c:common", "d:common"), List.of("a>b", "a>c", "b>d", "c>d")),
                "THEN(n(a), WHEN(n(b), n(c)), n(d))");
        String trail = run(id, Map.of());
        assertTrue(trail.matches("a(bc|cb)d"), trail);
    }

    @Test
    void ifTakesTheBranchItsConditionGives() throws Exception {
        // The true and false edge types pick IF's branches, and both branches join at d after the
        // IF.
        String id = saveAndCheck("if", design(List.of("x:if", "a:common", "b:common", "d:common"), List.of("x>a:true", "x>b:false", "a>d", "b>d")),
                "THEN(IF(n(x), n(a), n(b)), n(d))");
        assertEquals("ad", run(id, Map.of("flag", "yes")));
        assertEquals("bd", run(id, Map.of("flag", "no")));
    }

    @Test
    void switchPicksABranchByItsFirstNode() throws Exception {
        // Each SWITCH target starts at one of s's edges. The chain b>c is wrapped in a THEN whose
        // id is b's id, so pick b gives bc and pick a gives a.
        String id = saveAndCheck("switch", design(List.of("s:switch", "a:common", "b:common", "c:common"), List.of("s>a", "s>b", "b>c")),
                "THEN(SWITCH(n(s)).to(n(a), THEN(n(b), n(c)).id(\"" + ids.get("b") + "\")))");
        assertEquals("bc", run(id, Map.of("pick", ids.get("b"))));
        assertEquals("a", run(id, Map.of("pick", ids.get("a"))));
    }

    @Test
    void loopsRunTheirBodyAsTheirComponentsDecide() throws Exception {
        // The do edge starts the body b>c, which f repeats 3 times, giving bcbcbc. The plain edge
        // to d follows the loop, for a full trail of bcbcbcd.
        String forId = saveAndCheck("for", design(List.of("f:for", "b:common", "c:common", "d:common"), List.of("f>b:do", "b>c", "f>d")),
                "THEN(FOR(n(f)).DO(THEN(n(b), n(c))), n(d))");
        assertEquals("bcbcbcd", run(forId, Map.of()));
        // br is checked after each pass. It is false at index 0 and true at index 1, so b runs
        // twice.
        String breakId = saveAndCheck("forBreak", design(List.of("f:for", "b:common", "br:break"), List.of("f>b:do", "f>br:break")),
                "THEN(FOR(n(f)).DO(n(b)).BREAK(n(br)))");
        assertEquals("bb", run(breakId, Map.of()));
        // w returns true for n = 1 and 2 and false for 3, so b runs twice.
        String whileId = saveAndCheck("while", design(List.of("w:while", "b:common"), List.of("w>b:do")), "THEN(WHILE(n(w)).DO(n(b)))");
        assertEquals("bb", run(whileId, Map.of()));
        // items yields three values, so c runs three times and then d: cccd.
        String iteratorId = saveAndCheck("iterator", design(List.of("items:iterator", "c:common", "d:common"), List.of("items>c:do", "items>d")),
                "THEN(ITERATOR(n(items)).DO(n(c)), n(d))");
        assertEquals("cccd", run(iteratorId, Map.of()));
    }

    @Test
    void catchRunsTheHandlerWhenTheGuardedNodesFail() throws Exception {
        // The nodes between c1 and c1end (a>e) are guarded. The node after c1end becomes the
        // handler. a runs, e throws, and h handles it, giving ah.
        String id = saveAndCheck("catch", design(List.of("c1:catch", "a:common", "e:common", "c1end:catchEnd", "h:common"),
                List.of("c1>a", "a>e", "e>c1end", "c1end>h")), "THEN(CATCH(THEN(n(a), n(e))).DO(n(h)))");
        assertEquals("ah", run(id, Map.of()));
    }

    @Test
    void elWrittenWithElifAndElseIsReadBackWithItsBranches() throws Exception {
        String id = DesignControllerTest.addChain(api, "elif");
        api.data(PUT, "/chain/" + id + "/enable", null);
        // Writes EL straight into liteflow_chain, skipping the design API, to test reading shapes
        // the designer does not produce. ELIF and ELSE come back as an IF nested in the false
        // branch.
        jdbcTemplate.update("UPDATE liteflow_chain SET el_data = ? WHERE id = ?", el("THEN(IF(n(x), n(a)).ELIF(n(w), n(b)).ELSE(n(c)), n(d))"), id);
        JsonNode read = api.data(GET, "/chain/" + id + "/design", null);
        api.data(PUT, "/chain/" + id + "/el", Map.of("elData", read.toString()));
        assertEquals(el("THEN(IF(n(x), n(a), IF(n(w), n(b), n(c))), n(d))"), api.data(GET, "/chain/" + id + "/el", null).asText());

        // 没有 DO 的 CATCH 之后的节点在设计中会成为异常处理，不能还原
        jdbcTemplate.update("UPDATE liteflow_chain SET el_data = ? WHERE id = ?", el("THEN(CATCH(n(e)), n(d))"), id);
        // Reading the design is refused with a message naming CATCH.
        JsonNode refused = api.call(GET, "/chain/" + id + "/design", null);
        assertTrue(refused.get("message").asText().contains("CATCH"), refused.toString());
    }

    @Test
    void processRunsAnotherChain() throws Exception {
        saveAndCheck("sub", design(List.of("c:common"), List.of()), "THEN(n(c))");
        // A process node named sub becomes a bare reference to the chain sub, so running main
        // gives a and then sub's c.
        String id = saveAndCheck("main", design(List.of("a:common", "sub:process"), List.of("a>sub")), "THEN(n(a), sub)");
        assertEquals("ac", run(id, Map.of()));
    }

    @Test
    void designWithTwoStartsOrAMissingNodeIsRefused() throws Exception {
        String id = DesignControllerTest.addChain(api, "broken");
        // Two nodes with no edge form two start nodes and the save is refused. An edge to the
        // unknown node zz is refused with a message naming zz.
        JsonNode twoStarts = api.call(PUT, "/chain/" + id + "/el", Map.of("elData", design(List.of("a:common", "b:common"), List.of())));
        assertEquals(500, twoStarts.get("code").asInt());
        assertTrue(twoStarts.get("message").asText().contains("开始节点"), twoStarts.toString());
        JsonNode missing = api.call(PUT, "/chain/" + id + "/el", Map.of("elData", design(List.of("a:common"), List.of("a>zz"))));
        assertTrue(missing.get("message").asText().contains("zz"), missing.toString());
    }
}
