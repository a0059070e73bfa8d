/*
 * Callback that receives each text message delivered from a stream.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

@FunctionalInterface
public interface IStreamServiceEmitter {
    void run(String txt);
}
