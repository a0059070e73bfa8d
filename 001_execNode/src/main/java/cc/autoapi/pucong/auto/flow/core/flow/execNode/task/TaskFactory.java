/*
 * Creates task node instances from a task code, resolving built-in codes through NodeTypeEnum and
 * custom codes through a static registry filled by registerTask. A custom code must be registered
 * before getTask is asked for it. Each getTask call builds a fresh instance by reflection with the
 * class's no-argument constructor, and a failure to instantiate surfaces as AutoDesignException.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.NodeTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.AbstractExtendTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskFactory {

    private static final Logger log = LoggerFactory.getLogger(TaskFactory.class);

    /**
     * Process-wide registry of custom task codes to their classes; only registerTask writes it,
     * and a code that NodeTypeEnum resolves never enters it.
     */
    private static Map<String, Class<? extends AbstractExtendTask>> taskMap = new HashMap<>(16);

    /**
     * Returns the map's live key view rather than a copy, so later registrations show up in it.
     */
    public static Set<String> getTaskMapKey() {
        return taskMap.keySet();
    }
    /**
     * Rejects a code that is already registered, and any code that NodeTypeEnum resolves to a
     * built-in node, so a custom class can never shadow a built-in type in getTask.
     */
    public static void registerTask(String taskCode, Class<? extends AbstractExtendTask> task) {
        if (taskMap.containsKey(taskCode)) {
            throw new AutoDesignException("任务编码已存在，请检查任务类型是否重复注册");
        }
        NodeTypeEnum itemByValue = NodeTypeEnum.getItemByValue(taskCode);
        if (itemByValue != null) {
            throw new AutoDesignException("任务编码和内置组件重复，请重新定义任务类型");
        }
        taskMap.put(taskCode, task);
    }

    public static <T extends AbstractTask> T getTask(NodeTypeEnum nodeType) {
        T t = null;
        try {
            // Loads the class again by its name through Class.forName and instantiates it; the
            // cast to T is unchecked, so a wrong T fails at the caller.
            t = (T) Class.forName(nodeType.getTaskClass().getName()).newInstance();
        } catch (Exception e) {
            log.error("获取任务类型失败", e);
            throw new AutoDesignException("获取任务类型失败");
        }
        return t;
    }

    /**
     * Built-in codes are checked first, so a code matched by NodeTypeEnum always yields the
     * built-in task; only otherwise is the registry consulted, and an unregistered code throws.
     */
    public static <T extends AbstractTask> T getTask(String taskCode) {

        // 系统内置节点类型
        NodeTypeEnum itemByValue = NodeTypeEnum.getItemByValue(taskCode);
        if (itemByValue != null) {
            return getTask(itemByValue);
        }

        // 自定义节点类型
        Class<? extends AbstractExtendTask> aClass = taskMap.get(taskCode);
        if (aClass == null) {
            throw new AutoDesignException("任务类型不存在，找不到任务类");
        }
        T t = null;
        try {
            t = (T) aClass.newInstance();
        } catch (Exception e) {
            throw new AutoDesignException("获取任务类型失败");
        }
        return t;
    }
}
