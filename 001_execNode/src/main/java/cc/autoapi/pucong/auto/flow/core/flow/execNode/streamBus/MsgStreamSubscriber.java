/*
 * Buffers stream messages until output callbacks are bound, then delivers them in arrival order.
 * Once an emitter is bound, update flushes the queued messages first and then sends the new one.
 * runComplete flushes the queue and fires the completion callback; if nothing is bound yet, it
 * sets complete so that emitter() finishes the stream at bind time.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

import java.util.ArrayList;
import java.util.List;

public class MsgStreamSubscriber implements IStreamSubscriber {
    private IStreamServiceEmitter iStreamServiceEmitter;

    private IStreamServiceComplate iStreamServiceComplate;

    /**
     * Holds messages that arrived before emitter() was called; the list is cleared after each
     * flush.
     */
    private List<String> msgList = new ArrayList<>();

    /**
     * 已完成但尚未绑定发送者
     */
    private boolean complete;

    /**
     * 接收消息
     * @param message 消息
     */

    @Override
    public void update(String message) {
        if(iStreamServiceEmitter!=null) {
            if (msgList.size()>0) {
                for (String s : msgList) {
                    iStreamServiceEmitter.run(s);
                }
                msgList.clear();
            }
            iStreamServiceEmitter.run(message);
        }else{
            msgList.add(message);
        }
    }

    @Override
    public synchronized void emitter(IStreamServiceEmitter consumer, IStreamServiceComplate complate) {
        this.iStreamServiceEmitter = consumer;
        this.iStreamServiceComplate = complate;
        // Example: send "a", send "b", call complete, then bind. This call flushes "a" and "b" and
        // then calls complete on the new callback.
        if (complete) {
            runComplete();
        }
    }

    @Override
    public synchronized void runComplete() {
        if (iStreamServiceEmitter != null) {
            if (msgList.size() > 0) {
                for (String s : msgList) {
                    iStreamServiceEmitter.run(s);
                }
                msgList.clear();
            }
            iStreamServiceComplate.complete();
        }else{
            // 尚未绑定发送者，绑定时再完成
            complete = true;
        }
    }
}
