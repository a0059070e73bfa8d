/*
 * Holds the designer's settings: read-only mode, the login requirement and its expiry, the enable
 * flag, the web path and the cross-domain flag. It also holds the DesignService and
 * AuthorizationInterceptor to use, and LiteFlowDesignWebMvcConfiguration reads them when
 * registering resources and the interceptor. getWebPath normalizes the web path for resource
 * mapping. printBanner writes a startup banner with the version and local URL to standard output.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.service.DesignService;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class LiteFlowDesignConfiguration {
    private DesignService designService;
    /**
     * 设计器是否只读模式(只读模式下，不能修改保存流程)
     */
    private Boolean readonly = false;

    /**
     * 设计器登录过期时间 默认12小时 单位秒
     */
    private Long loginExpire = 12L * 60 * 60;

    /**
     * 是否启动设计器
     */
    private Boolean enable = true;
    /**
     * 设计器网页路径
     */
    private String web = "/liteFlow-design-web";

    /**
     * 是否需要进行设计器后端登录鉴权
     */
    private Boolean requireLogin;

    /**
     * Has no default, so it stays null until set; it is handed to DesignWebRequestInterceptor as
     * it is.
     */
    private AuthorizationInterceptor authorizationInterceptor;
    /**
     * When false, the MVC configuration gives the interceptor no CORS filter.
     */
    private boolean supportCrossDomain = true;

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isSupportCrossDomain() {
        return supportCrossDomain;
    }

    public void setSupportCrossDomain(boolean supportCrossDomain) {
        this.supportCrossDomain = supportCrossDomain;
    }

    public String getWeb() {
        return web;
    }

    public String getWebPath() {
        if(StringUtils.isBlank(this.web)){
            return null;
        }
        if(web.endsWith("/**")){
            return web.substring(0,web.length()-3);
        }
        if(web.endsWith("/*")){
            return web.substring(0,web.length()-2);
        }
        if(web.endsWith("/")){
            return web.substring(0,web.length()-1);
        }
        return web;
    }
    public void setWeb(String web) {
        this.web = web;
    }


    /**
     * Unboxes enable; the setter takes a primitive, so setting it cannot make the field null.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    public DesignService getDesignService() {
        return designService;
    }

    public void setDesignService(DesignService designService) {
        this.designService = designService;
    }

    public AuthorizationInterceptor getAuthorizationInterceptor() {
        return authorizationInterceptor;
    }

    public void setAuthorizationInterceptor(AuthorizationInterceptor authorizationInterceptor) {
        this.authorizationInterceptor = authorizationInterceptor;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public Long getLoginExpire() {
        return loginExpire;
    }

    public void setLoginExpire(Long loginExpire) {
        this.loginExpire = loginExpire;
    }
    /**
     * Prints the banner art, followed on its last line by the version and the designer URL built
     * from the context path and port.
     */
    public void printBanner(String systemPath, Integer systemPort){
        System.out.println(".__  .__  __          _____.__                              .___            .__               ");
        System.out.println("|  | |__|/  |_  _____/ ____\\  |   ______  _  __           __| _/____   _____|__| ____   ____  ");
        System.out.println("|  | |  \\   __\\/ __ \\   __\\|  |  /  _ \\ \\/ \\/ /  ______  / __ |/ __ \\ /  ___/  |/ ___\\ /    \\ ");
        System.out.println("|  |_|  ||  | \\  ___/|  |  |  |_(  <_> )     /  /_____/ / /_/ \\  ___/ \\___ \\|  / /_/  >   |  ");
        System.out.println("|____/__||__|  \\___  >__|  |____/\\____/ \\/\\_/           \\____ |\\___  >____  >__\\___  /|___|  /");
        System.out.println("                   \\/                                        \\/    \\/     \\/  /_____/      \\/ "+getVersion()+"  "+getUrl(systemPath,systemPort));
    }

    private String getUrl(String systemPath, Integer systemPort) {
        return String.format("http://127.0.0.1:%d%s/liteFlow-design-web/index.html",systemPort,systemPath);
    }

    private String getVersion(){
        // Reads Implementation-Version from the package manifest and falls back to DEV when the
        // package or the version is absent.
        return Optional.ofNullable(LiteFlowDesignConfiguration.class.getPackage()).map(Package::getImplementationVersion).orElse("DEV");
    }
}
