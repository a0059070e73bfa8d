/*
 * Publishes node log messages (LogNodeHandlerMsgDto) through the IPublisher contract under the
 * "LogHandler" type string from MsgTypeEnum.LOG_MSG.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.log.LogNodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.IPublisher;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;

/**
 * 描述：exec的推送者
 *
 */
public class ProcessExecLogPublish implements IPublisher<LogNodeHandlerMsgDto> {

    /**
     * log类型信息
     * @return
     */
    @Override
    public String getMessageType() {
        return MsgTypeEnum.LOG_MSG.getType();
    }
    /**
     * 消息发布
     *
     * @param message 消息
     */
    @Override
    public void publishMessage(LogNodeHandlerMsgDto message) {
        IPublisher.super.publishMessage(message);
    }

    /**
     * 异步消息发布
     *
     * @param message 消息
     */
    @Override
    public void publicMessageByAsync(LogNodeHandlerMsgDto message) {
        // Like publishMessage above, the asynchronous variant adds nothing of its own and calls
        // the IPublisher default with the same message.
        IPublisher.super.publicMessageByAsync(message);
    }
}
