/*
 * Base class for custom task nodes; every subclass reports task class id "3" unless it overrides
 * getTaskClassId.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.AbstractTask;

/**
 * @description: 自定义拓展类任务节点
 **/
public abstract class AbstractExtendTask extends AbstractTask {

    /**
     * 获取任务类id
     */
    @Override
    public String getTaskClassId() {
        return "3";
    }

}
