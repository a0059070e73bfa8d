/*
 * Immutable reply wrapper: the data constructor always sets code 200 and message "success", while
 * the code-and-message constructor leaves data null.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import lombok.Getter;

/**
 * 设计器接口的返回
 */
@Getter
public class JsonBean<T> {
    private final int code;

    private final String message;

    private final T data;

    public JsonBean(int code, String message) {
        this.code = code;
        this.message = message;
        this.data = null;
    }

    public JsonBean(T data) {
        this.code = 200;
        this.message = "success";
        this.data = data;
    }
}
