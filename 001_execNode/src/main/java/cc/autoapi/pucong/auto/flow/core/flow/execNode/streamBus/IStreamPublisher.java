/*
 * Producer side of a text stream: it sends chunks, then calls complete to end the stream.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

public interface IStreamPublisher {
    /**
     * 发布消息
     * @param msg
     */
    void send(String msg);

    /**
     * 消息发送完成
     */
    void complete();
}
