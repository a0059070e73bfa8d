package cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus;

/**
 * 订阅发布消息实体类
 *
 */
public abstract class PublishMsg {

}
