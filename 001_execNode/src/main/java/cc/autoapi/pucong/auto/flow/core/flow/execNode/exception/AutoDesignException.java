/*
 * Unchecked exception, carrying only a message, thrown by flow design and execution code for
 * invalid input or state.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exception;

/**
 * 流程设计与执行异常
 */
public class AutoDesignException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AutoDesignException(String message) {
        super(message);
    }
}
