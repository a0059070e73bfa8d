/*
 * Registers the designer's static web resources and request interceptor with Spring MVC, using the
 * settings bean. Files under classpath liteFlow-design-web are served below the normalized web
 * path, but only while the designer is enabled. The interceptor is registered for all paths and
 * carries the configured AuthorizationInterceptor, plus a CORS filter when cross-domain support is
 * on.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@AutoConfigureAfter(LiteFlowDesignConfiguration.class)
public class LiteFlowDesignWebMvcConfiguration implements WebMvcConfigurer {

    @Autowired
    private LiteFlowDesignConfiguration liteFlowDesignConfiguration;
    private final DesignCorsFilter designCorsFilter = new DesignCorsFilter();
    /**
     * These flags ensure each registration happens at most once per instance, even if Spring calls
     * the callbacks again.
     */
    private boolean registerInterceptor = false;
    private boolean registerMapping = false;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        boolean enable = liteFlowDesignConfiguration.isEnable();
        if (enable) {
            String web = liteFlowDesignConfiguration.getWebPath();
            if (web != null && !registerMapping) {
                registerMapping = true;
                registry.addResourceHandler(web + "/**").addResourceLocations("classpath:/liteFlow-design-web/");
            }
        }
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        if (!registerInterceptor) {
            registerInterceptor = true;
            AuthorizationInterceptor authorizationInterceptor = liteFlowDesignConfiguration.getAuthorizationInterceptor();
            // The pattern matches every path; the interceptor itself limits its checks to
            // DesignController handlers.
            registry.addInterceptor(new DesignWebRequestInterceptor(liteFlowDesignConfiguration.isSupportCrossDomain() ? designCorsFilter : null, authorizationInterceptor)).addPathPatterns("/**");
        }
    }
}
