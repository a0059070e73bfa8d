/*
 * Each publisher owns a fresh MsgStreamSubscriber. send and complete forward to it, and
 * getSubscriber lets a consumer bind callbacks to it.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

public class StreamPublisher implements IStreamPublisher {
    private IStreamSubscriber subscriber = new MsgStreamSubscriber();


    @Override
    public void send(String msg) {
        subscriber.update(msg);
    }

    @Override
    public void complete() {
        subscriber.runComplete();
    }

    public IStreamSubscriber getSubscriber() {
        return subscriber;
    }
}
