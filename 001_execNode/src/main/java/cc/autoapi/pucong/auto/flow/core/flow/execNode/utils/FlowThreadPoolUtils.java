/*
 * Holds one cached thread pool and submits tasks to it. The pool creates threads as needed, reuses
 * idle ones, and names its daemon threads with the auto-flow- prefix.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils;

import cn.hutool.core.thread.ThreadUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 流程引擎共用的线程池
 * 节点会同步等待子流程，所以线程数不设上限，避免互相等待
 */
public class FlowThreadPoolUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(ThreadUtil.newNamedThreadFactory("auto-flow-", true));

    public static void executor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
