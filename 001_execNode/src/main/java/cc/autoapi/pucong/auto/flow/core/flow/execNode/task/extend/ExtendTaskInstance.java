/*
 * Turns Java source text into a live AbstractScriptTask instance at runtime. invoke extracts the
 * package and class name from the source with regular expressions and hands the source to
 * DynamicLoader for in-memory compilation. It then loads the class through a new MemoryClassLoader
 * built from that bytecode, and getTask instantiates it. main is a hand-run driver that feeds a
 * fixed source string through getTask and prints what handle returns for an empty JSONObject. No
 * state is kept between calls, so every invoke compiles and loads from scratch.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.javaLoader.DynamicLoader;

import cn.hutool.core.util.ReUtil;

import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds static helpers only; nothing here keeps instances or caches compiled classes.
 */
public class ExtendTaskInstance {

    private static final Logger log = LoggerFactory.getLogger(ExtendTaskInstance.class);

    /**
     * Manual entry point that runs a sample source string end to end; any compile, load or
     * instantiation failure appears as the AutoDesignException thrown by getTask.
     */
    public static void main(String[] args) {
        // The source must declare its package and class in a form that invoke's two patterns can
        // match, because those matches decide both the compilation unit name and the class name
        // loaded afterwards.
        String source =
                "package cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.task.extend.demo;\n" +
                        "\n" +
                        "\n" +
                        "import cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.entity.node.NodeParamIn;\n" +
                        "import cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.entity.node.NodeParamOut;\n" +
                        "import cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.entity.task.NodeExecResult;\n" +
                        "import cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.selfenum.DataTypeEnum;\n" +
                        "import cc.autoapi.pucong.auto.flow.auto.core.flow.execNode.task.extend.AbstractExtendTask;\n" +
                        "\n" +
                        "import java.util.ArrayList;\n" +
                        "import java.util.List;\n" +
                        "\n" +
                        "/**\n" +
                        " * @description:\n" +
                        " * @author: dev.sample\n" +
                        " * @create: 2024-09-30 10:28\n" +
                        " **/\n" +
                        "public class DemoExtendTask extends AbstractExtendTask {\n" +
                        "\n" +
                        "    private List<NodeParamIn> paramsIns;\n" +
                        "    private List<NodeParamOut> paramsOuts;\n" +
                        "\n" +
                        "    public DemoExtendTask() {\n" +
                        "        paramsIns = new ArrayList<>();\n" +
                        "        NodeParamIn url = new NodeParamIn()\n" +
                        "                .setParamCode(\"url\")\n" +
                        "                .setDateType(DataTypeEnum.STRING)\n" +
                        "                .setDesc(\"请求地址\")\n" +
                        "                .setDefaultValue(\"http://www.baidu.com\")\n" +
                        "                .setNeedValue(true);\n" +
                        "        paramsIns.add(url);\n" +
                        "        NodeParamIn methodType = new NodeParamIn()\n" +
                        "                .setParamCode(\"methodType\")\n" +
                        "                .setDateType(DataTypeEnum.STRING)\n" +
                        "                .setDesc(\"请求方法类型，例：POST、GET、DELETE、PUT\")\n" +
                        "                .setDefaultValue(\"POST\")\n" +
                        "                .setNeedValue(true);\n" +
                        "        paramsIns.add(methodType);\n" +
                        "        NodeParamIn contentType = new NodeParamIn()\n" +
                        "                .setParamCode(\"contentType\")\n" +
                        "                .setDateType(DataTypeEnum.STRING)\n" +
                        "                .setDesc(\"请求方法类型，例：application/json; charset=utf-8\")\n" +
                        "                .setDefaultValue(\"application/json; charset=utf-8\")\n" +
                        "                .setNeedValue(true);\n" +
                        "        paramsIns.add(contentType);\n" +
                        "        NodeParamIn bodyParams = new NodeParamIn()\n" +
                        "                .setParamCode(\"bodyParams\")\n" +
                        "                .setDateType(DataTypeEnum.OBJECT)\n" +
                        "                .setDefaultValue(\"{}\")\n" +
                        "                .setNeedValue(false);\n" +
                        "        paramsIns.add(bodyParams);\n" +
                        "        NodeParamIn headerParams = new NodeParamIn()\n" +
                        "                .setParamCode(\"headerParams\")\n" +
                        "                .setDateType(DataTypeEnum.OBJECT)\n" +
                        "                .setDefaultValue(\"{}\")\n" +
                        "                .setNeedValue(false);\n" +
                        "        paramsIns.add(headerParams);\n" +
                        "        NodeParamIn queryParams = new NodeParamIn()\n" +
                        "                .setParamCode(\"queryParams\")\n" +
                        "                .setDateType(DataTypeEnum.OBJECT)\n" +
                        "                .setDefaultValue(\"{}\")\n" +
                        "                .setNeedValue(false);\n" +
                        "        paramsIns.add(queryParams);\n" +
                        "\n" +
                        "        paramsOuts = new ArrayList<>();\n" +
                        "        NodeParamOut data = new NodeParamOut()\n" +
                        "                .setParamCode(\"data\")\n" +
                        "                .setDesc(\"返回值\")\n" +
                        "                .setDateType(DataTypeEnum.OBJECT);\n" +
                        "        paramsOuts.add(data);\n" +
                        "        NodeParamOut status = new NodeParamOut()\n" +
                        "                .setParamCode(\"status\")\n" +
                        "                .setDesc(\"接口调用状态\")\n" +
                        "                .setDateType(DataTypeEnum.NUMBER);\n" +
                        "        paramsOuts.add(status);\n" +
                        "    }\n" +
                        "\n" +
                        "    @Override\n" +
                        "    public NodeExecResult run() {\n" +
                        "        System.out.println(\"demo\");\n" +
                        "        return NodeExecResult.ok();\n" +
                        "    }\n" +
                        "\n" +
                        "    @Override\n" +
                        "    public List<NodeParamIn> getPropertyParamsIns() {\n" +
                        "        return paramsIns;\n" +
                        "    }\n" +
                        "\n" +
                        "    @Override\n" +
                        "    public String getTaskName() {\n" +
                        "        return \"demo\";\n" +
                        "    }\n" +
                        "\n" +
                        "    @Override\n" +
                        "    public List<NodeParamOut> getPropertyParamsOuts() {\n" +
                        "        return paramsOuts;\n" +
                        "    }\n" +
                        "}\n";

        // getTask logs the cause of any failure and rethrows it as one AutoDesignException.
        AbstractScriptTask task = getTask(source);
        // handle receives an empty JSONObject, and its result is printed through its toString.
        System.out.println(task.handle(new JSONObject()));
    }

    /**
     * Compiles and loads the script via invoke, then creates an instance with the class's
     * no-argument constructor, so the script's class needs one that is accessible. The cast to T
     * is unchecked.
     */
    public static <T extends AbstractScriptTask> T getTask(String script) {
        T t = null;
        try {
            t = (T) ExtendTaskInstance.invoke(script).newInstance();
        } catch (Exception e) {
            // The underlying cause is only logged here; the thrown exception carries a fixed
            // message without it.
            log.error("getTask error", e);
            throw new AutoDesignException("获取任务类型失败");
        }
        return t;
    }

    /**
     * Returns the loaded Class rather than an instance. The compilation unit name, the loader
     * lookup and the class all derive from the same package-plus-class string.
     */
    public static Class<? extends AbstractScriptTask> invoke(
            String script
    ) throws Exception {

        // Captures the dotted name between the first package keyword and its semicolon; for
        // "package a.b.c;" this gives "a.b.c".
        String packageName = ReUtil.getGroup1("package\\s+([\\w\\.]+)\\s*;", script);

        // Matches only a class that extends AbstractScriptTask by its simple name, with whitespace
        // between the words; for "public class Foo extends AbstractScriptTask" the result is
        // "Foo".
        String className = ReUtil.getGroup1("class\\s+(\\w+)\\s+extends\\s+AbstractScriptTask", script);
        // Worked example: package "a.b.c" and class "Foo" give "a.b.c.Foo". That is both the name
        // loaded below and, with the suffix, the compilation unit name "a.b.c.Foo.java".
        String classNamePath = packageName + "." + className;
        String SUFFIX = ".java";

        // 编译代码
        Map<String, byte[]> bytecode = DynamicLoader.compile(classNamePath + SUFFIX, script);

        // 加载类
        DynamicLoader.MemoryClassLoader classLoader = new
                DynamicLoader.MemoryClassLoader(bytecode);

        // The class is looked up by the same dotted name used at compile time, so the two must
        // stay in step. The cast to the AbstractScriptTask subtype is unchecked and not verified
        // here.
        Class<? extends AbstractScriptTask> clazz = (Class<? extends AbstractScriptTask>) classLoader.loadClass(classNamePath);

        return clazz;
    }
}
