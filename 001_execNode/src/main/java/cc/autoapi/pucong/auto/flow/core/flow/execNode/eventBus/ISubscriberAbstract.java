package cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus;

/**
 * 订阅实现类
 *
 */
public abstract class ISubscriberAbstract<T> implements ISubscriber<T> {

}
