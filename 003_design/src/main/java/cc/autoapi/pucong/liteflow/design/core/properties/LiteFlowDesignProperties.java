/*
 * Holds the settings Spring Boot binds from properties under the liteflow-design prefix. Each
 * field starts at the default assigned at its declaration, and a matching property overrides it
 * through its setter. The security settings sit in their own SecurityConfig object, which is
 * created up front, so getSecurityConfig returns an instance even when no security property is
 * given. The class only stores and returns these values. How each flag is used depends on the code
 * that reads it.
 */
package cc.autoapi.pucong.liteflow.design.core.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

@ConfigurationProperties(prefix = "liteflow-design")
public class LiteFlowDesignProperties {
    // 是否开启设计界面
    private boolean enable = true;
    // 设计界面是否无操作权限，只能看不能改
    private Boolean readonly = false;
    //是否要求登录
    private Boolean requireLogin = true;
    //登录后的有效期
    private Long loginExpire = 12 * 60l * 60l;
    //chain表中对应的chainid字段
    private String chainTableIdField = "id";
    //写入编排数据字段
    private String designDataField = "design_data";
    //脚本模板表id字段是否为自增类型
    private Boolean scriptTableIdAutoType = false;

    // web文件夹
    private String web = "/liteFlow-design-web";
    // 支持跨域
    private boolean supportCrossDomain = true;
    /**
     * This marks securityConfig as a nested group, so its properties bind under
     * liteflow-design.security-config rather than as a single value. Replacing it through the
     * setter with null would leave getSecurityConfig returning null.
     */
    @NestedConfigurationProperty
    private SecurityConfig securityConfig = new SecurityConfig();

    // 是否显示banner
    private boolean banner = true;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Long getLoginExpire() {
        return loginExpire;
    }

    public void setLoginExpire(Long loginExpire) {
        this.loginExpire = loginExpire;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public boolean isSupportCrossDomain() {
        return supportCrossDomain;
    }

    public void setSupportCrossDomain(boolean supportCrossDomain) {
        this.supportCrossDomain = supportCrossDomain;
    }

    public SecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    public void setSecurityConfig(SecurityConfig securityConfig) {
        this.securityConfig = securityConfig;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public boolean isBanner() {
        return banner;
    }

    public String getChainTableIdField() {
        return chainTableIdField;
    }

    public void setChainTableIdField(String chainTableIdField) {
        this.chainTableIdField = chainTableIdField;
    }

    public Boolean getScriptTableIdAutoType() {
        return scriptTableIdAutoType;
    }

    public void setScriptTableIdAutoType(Boolean scriptTableIdAutoType) {
        this.scriptTableIdAutoType = scriptTableIdAutoType;
    }

    public String getDesignDataField() {
        return designDataField;
    }

    public void setDesignDataField(String designDataField) {
        this.designDataField = designDataField;
    }
}
