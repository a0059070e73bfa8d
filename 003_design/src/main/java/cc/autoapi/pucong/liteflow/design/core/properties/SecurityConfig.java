/*
 * Mutable holder for one username and password; the auto-configuration passes both unchanged to
 * DefaultAuthorizationInterceptor.
 */
package cc.autoapi.pucong.liteflow.design.core.properties;

/**
 * 设计器登录的账号
 */
public class SecurityConfig {
    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
