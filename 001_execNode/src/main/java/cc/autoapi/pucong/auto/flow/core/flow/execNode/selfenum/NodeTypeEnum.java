/*
 * Registers each flow node type under a string key together with the task class that implements
 * it, so a node's key resolves to its task class through getItemByValue and then getTaskClass. The
 * lookup returns the first constant whose key matches, so each key must stay distinct. Adding a
 * node type means adding a constant with a new key and its task class.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.ApiConfigTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.CronConfigTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.ForTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.IfTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.JavaScriptTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.JsScriptTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.ProcessTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.PythonScriptTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system.SwitchTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述: node枚举
 *
 */
public enum NodeTypeEnum {


    API_CONFIG("apiConfig", ApiConfigTask.class),
    CRON_CONFIG("cronConfig", CronConfigTask.class),
    SWITCH("switch", SwitchTask.class),
    IF("if", IfTask.class),
    FOR("for", ForTask.class),
    JAVA_SCRIPT("javaScript", JavaScriptTask.class),
    JS_SCRIPT("jsScript", JsScriptTask.class),
    PYTHON_SCRIPT("pythonScript", PythonScriptTask.class),
    PROCESS("process",ProcessTask.class),
    ;

    private String key;

    /**
     * The task class is kept as a raw Class, so callers get no compile-time type for the task.
     */
    private Class taskClass;

    NodeTypeEnum(String key, Class taskClass) {
        this.key = key;
        this.taskClass = taskClass;
    }

    public String getKey() {
        return key;
    }

    public Class getTaskClass() {
        return taskClass;
    }

    /**
     * StringUtils.isNotBlank returns null for null, empty or whitespace-only input before any scan
     * happens. Otherwise the match is case-sensitive: "jsScript" gives JS_SCRIPT, while "JsScript"
     * gives null.
     */
    public static NodeTypeEnum getItemByValue(String value) {
        NodeTypeEnum[] itemArr = NodeTypeEnum.values();
        if (StringUtils.isNotBlank(value)) {
            for (NodeTypeEnum item : itemArr) {
                if (value.equals(item.key)) {
                    return item;
                }
            }
        }
        return null;
    }

}
