/*
 * Consumer side of a text stream: it receives messages, binds output callbacks through emitter,
 * and finishes through runComplete.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

public interface IStreamSubscriber {
    /**
     * 消息订阅
     * @param message 消息
     */
    void update(String message);

    void emitter(IStreamServiceEmitter consumer, IStreamServiceComplate complate);

    void runComplete();
}
