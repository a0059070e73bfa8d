package cc.autoapi.pucong.liteflow.design.utils;

/**
 * @Description: 常量
 */
public class Constants {

    /**
     * true
     */
    public static final String CONST_STRING_TRUE = "true";

    /**
     * 页面请求session头
     */
    public static final String HEADER_REQUEST_SESSION = "Design-Request-Session";

    /**
     * 设计界面权限头
     */
    public static final String DESIGN_TOKEN_HEADER = "Flow-Design-Token";

    /**
     * ATTRIBUTE 属性Key
     */
    public static final String ATTRIBUTE_DESIGN_USER = "DESIGN_API_ATTRIBUTE_USER";
}
