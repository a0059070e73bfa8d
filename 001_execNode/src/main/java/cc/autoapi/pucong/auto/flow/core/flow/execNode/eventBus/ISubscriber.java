package cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus;

/**
 * 订阅者接口
 *
 */
public interface ISubscriber<T> {

    /**
     * 订阅者类型
     * @return
     */
    String getMessageType();

    /**
     * 排序
     * @return
     */
    default Integer getIndexSort(){return 100;}

    /**
     * 接收消息的处理方法
     * @param message
     */
    void receiveMessage(T message );

}
