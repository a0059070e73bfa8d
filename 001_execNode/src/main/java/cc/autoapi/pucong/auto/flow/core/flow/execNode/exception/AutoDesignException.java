package cc.autoapi.pucong.auto.flow.core.flow.execNode.exception;

import java.text.MessageFormat;

/**
 * 流程设计与执行异常
 */
public class AutoDesignException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AutoDesignException(String message) {
        super(message);
    }

    /**
     * @param message 消息，可含 {0} 等占位符
     * @param args    占位符的值
     */
    public AutoDesignException(String message, String[] args) {
        super(args == null || args.length == 0 ? message : MessageFormat.format(message, (Object[]) args));
    }
}
