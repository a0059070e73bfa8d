/*
 * Unchecked exception thrown across the designer for bad tokens, bad design data or EL, and failed
 * SQL; getMsg returns the constructor's text.
 */
package cc.autoapi.pucong.liteflow.design.core.exception;

/**
 * 设计器异常，消息返回给调用方
 */
public class DesignException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String msg;

    public DesignException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
