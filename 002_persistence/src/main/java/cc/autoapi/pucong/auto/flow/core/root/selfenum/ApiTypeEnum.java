/*
 * HTTP request methods an API can be bound to; each value string equals its constant's name.
 */
package cc.autoapi.pucong.auto.flow.core.root.selfenum;

/**
 * 接口的请求方法，api_type 字段存 getValue()
 */
public enum ApiTypeEnum {
    GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

    private String value;

    ApiTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
