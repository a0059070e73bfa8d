/*
 * Publishes node handler messages (NodeHandlerMsgDto) through the IPublisher contract under the
 * "NodeHandler" type string from MsgTypeEnum.NODE_MSG.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.IPublisher;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;

/**
 * 描述：exec的推送者
 *
 */
public class ProcessExecNodePublish implements IPublisher<NodeHandlerMsgDto> {

    /**
     * node类型信息
     * @return
     */
    @Override
    public String getMessageType() {
        return MsgTypeEnum.NODE_MSG.getType();
    }
    /**
     * 消息发布
     *
     * @param message 消息
     */
    @Override
    public void publishMessage(NodeHandlerMsgDto message) {
        // Both overrides pass the message straight to the IPublisher default methods, so
        // synchronous and asynchronous delivery behave as the interface defines them.
        IPublisher.super.publishMessage(message);
    }

    /**
     * 异步消息发布
     *
     * @param message 消息
     */
    @Override
    public void publicMessageByAsync(NodeHandlerMsgDto message) {
        IPublisher.super.publicMessageByAsync(message);
    }
}
