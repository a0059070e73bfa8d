/*
 * Dry-runs node scripts in three languages through NodeInfoService and checks each result. The
 * Java case is source for a class extending AbstractScriptTask, the JS case is a run function, and
 * the Python case is a run function fed Jython objects.
 */
package cc.autoapi.pucong.auto.flow.persistence;

import cc.autoapi.pucong.auto.flow.persistence.repository.node.NodeInfoService;

import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * 节点脚本的试运行
 */
@SpringBootTest
class ScriptTryTest {

    @Resource
    private NodeInfoService nodeInfoService;

    @Test
    void javaJsAndPythonScriptsRunOnTheirParams() {
        String java = """
                package demo.tryout;
                import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.AbstractScriptTask;
                import com.alibaba.fastjson2.JSONObject;
                public class Twice extends AbstractScriptTask {
                    public JSONObject handle(JSONObject param) {
                        return JSONObject.of("twice", param.getIntValue("a") * 2);
                    }
                }
                """;
        // a=3 doubled gives {"twice":6}.
        assertEquals(JSONObject.of("twice", 6), nodeInfoService.javaExeTest(java, JSONObject.of("a", 3)));

        Object js = nodeInfoService.jsExeTest("function run(p){ return {word: p.w + '!', list: [1, 2]}; }", JSONObject.of("w", "hey"));
        // The JS result comes back as a Map holding a List, so its fields are read by casting.
        assertEquals("hey!", ((Map<?, ?>) js).get("word"));
        assertEquals(2, ((java.util.List<?>) ((Map<?, ?>) js).get("list")).size());

        Map<PyObject, PyObject> params = Map.of(new PyString("a"), new PyInteger(4));
        // Keys and values are Jython PyString and PyInteger; 4 * 2 is expected to equal the plain
        // int 8.
        assertEquals(8, nodeInfoService.pythonExeTest("def run(params):\n    return params['a'] * 2\n", params));
    }
}
