/*
 * Unchecked business exception for the application layer, carrying only a message.
 */
package cc.autoapi.pucong.auto.flow.core.root.exception;

/**
 * 业务异常
 */
public class AutoFlowException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AutoFlowException(String message) {
        super(message);
    }
}
