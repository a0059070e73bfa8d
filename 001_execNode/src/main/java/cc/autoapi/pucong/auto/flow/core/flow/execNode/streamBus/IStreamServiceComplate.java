/*
 * Callback that runs when a stream has delivered all of its messages.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus;

@FunctionalInterface
public interface IStreamServiceComplate {
    void complete();
}
