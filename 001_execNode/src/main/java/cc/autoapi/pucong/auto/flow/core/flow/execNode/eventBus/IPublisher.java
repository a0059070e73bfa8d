/*
 * Contract for a typed publisher: the implementer names a message type, and each default method
 * rejects a null message before passing it, tagged with that type, to the shared SubscribePublish
 * instance, either synchronously or asynchronously.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus;

import cn.hutool.core.lang.Assert;

/**
 * MQ发布消息的接口
 *
 */
public interface IPublisher<T extends PublishMsg> {

    /**
     * 发布消息的类型
     * @return
     */
    String getMessageType();

    /**
     * 发布消息实体
     * @param message
     */
    default void publishMessage( T message ){
        // A null message throws here, so nothing reaches the bus.
        Assert.notNull(message,"消息发送失败!消息实体为null.");
        SubscribePublish.getSubscribePublish().publishMessage(getMessageType(),message);
    }

    /**
     * 异步方式发布消息实体
     * @param message
     */
    default void publicMessageByAsync( T message){
        Assert.notNull(message,"消息发送失败!消息实体为null.");
        SubscribePublish.getSubscribePublish().publicMessageByAsync(getMessageType(),message);
    }

}
