/*
 * Runs one flow node per NODE_MSG message. The bus delivers synchronously, so receiveMessage hands
 * the work to the shared pool and returns at once. The node is found by uuid in the instance's
 * execution list and run through the task TaskFactory builds for its type. Its start, end or error
 * is posted as asynchronous log messages, and a failure also posts an API error. finishRunningNode
 * is always called last, so the instance's pending-node count drops and the run can end.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.subscribe;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.ApiHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.log.LogNodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.ISubscriberAbstract;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecLogPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.LogLevelTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.AbstractTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.TaskFactory;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.FlowThreadPoolUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行节点：节点可能等待子流程，所以放到线程池中执行
 */
public class ProcessExecNodeSubscriber extends ISubscriberAbstract<NodeHandlerMsgDto> {
    private static final Logger log = LoggerFactory.getLogger(ProcessExecNodeSubscriber.class);

    @Override
    public String getMessageType() {
        return MsgTypeEnum.NODE_MSG.getType();
    }

    @Override
    public void receiveMessage(NodeHandlerMsgDto message) {
        FlowThreadPoolUtils.executor(() -> execNode(message));
    }

    private void execNode(NodeHandlerMsgDto message) {
        String apiId = message.getApiId();
        String instanceId = message.getInstanceId();
        // Matches on uuid and takes the first hit; the instance's list must already be stored in
        // DataBus.
        ExecNode execNode = DataBus.getExecNodeList(instanceId).stream()
                .filter(node -> node.getUuid().equals(message.getNodeId())).findFirst().orElse(null);
        // Set before the task receives the node, so both the task and the ok log see the message's
        // ignore flag.
        execNode.setIsIgnore(message.getIsIgnore());
        ProcessExecLogPublish logPublish = DataBus.getNodeLogPublish();
        try {
            AbstractTask task = TaskFactory.getTask(execNode.getNodeType());
            task.setApiId(apiId);
            task.setInstanceId(instanceId);
            task.setExecNode(execNode);
            // 先取得入参的值，节点的开始记录才带有入参
            if (!execNode.getIsIgnore()) {
                task.checkAndSetParamsValue();
            }
            logPublish.publicMessageByAsync(LogNodeHandlerMsgDto.start(apiId, instanceId, execNode.getUuid(), execNode.getInstanceNodeId()));
            task.call();
            logPublish.publicMessageByAsync(LogNodeHandlerMsgDto.ok(apiId, instanceId, execNode.getUuid(), execNode.getInstanceNodeId(), execNode.getIsIgnore()));
        } catch (Exception e) {
            log.error("节点执行失败，节点名称：{}", execNode.getNodeName(), e);
            // Records the error on the node; finishRunningNode reads each node's result status to
            // decide whether success is published.
            execNode.setNodeExecResultError(e.getMessage());
            logPublish.publicMessageByAsync(LogNodeHandlerMsgDto.error(apiId, instanceId, execNode.getUuid(), execNode.getInstanceNodeId()));
            logPublish.publicMessageByAsync(LogNodeHandlerMsgDto.log(apiId, instanceId, execNode.getUuid(), execNode.getInstanceNodeId(),
                    LogLevelTypeEnum.ERROR, e.getMessage()));
            // ProcessExecApiSubscriber turns this API error into the failed result, using the
            // exception message.
            DataBus.getApiPublish().publicMessageByAsync(ApiHandlerMsgDto.error(apiId, instanceId, e.getMessage()));
        } finally {
            // In finally so the count drops even when the task throws; otherwise the instance
            // would never reach zero and its data would stay in DataBus.
            DataBus.finishRunningNode(apiId, instanceId);
        }
    }
}
