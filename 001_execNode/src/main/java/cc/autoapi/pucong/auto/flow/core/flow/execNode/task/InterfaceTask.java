/*
 * Task contract extending Callable: handle must be implemented, preHandle and afterHandle default
 * to empty, and fitterNextPublishNode defaults to returning every successor unchanged.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 执行中的任务
 */

public interface InterfaceTask<T> extends Callable<T> {


    /**
     * 前置处理
     */
    default void preHandle() {

    }

    /**
     * 执行
     */
    void handle();

    /**
     * 后置处理
     */
    default void afterHandle() {

    }

    default List<TaskNode> fitterNextPublishNode(List<TaskNode> nextNodeList) {
        return nextNodeList;
    }


}
