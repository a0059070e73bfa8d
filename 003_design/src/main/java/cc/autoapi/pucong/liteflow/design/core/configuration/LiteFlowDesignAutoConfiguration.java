/*
 * Builds the designer's beans from LiteFlowDesignProperties: one AuthorizationInterceptor, then a
 * DesignService and a LiteFlowDesignConfiguration that both receive that same interceptor, plus a
 * DesignController over the service. Spring resolves the bean method parameters, so the
 * interceptor exists before the service and the configuration that take it. Once the web server
 * reports its port, printBanner looks up the properties and configuration beans and prints the
 * address, but only when banner is on.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.controller.DesignController;
import cc.autoapi.pucong.liteflow.design.core.properties.LiteFlowDesignProperties;
import cc.autoapi.pucong.liteflow.design.core.properties.SecurityConfig;
import cc.autoapi.pucong.liteflow.design.service.DesignService;
import cc.autoapi.pucong.liteflow.design.service.DesignServiceImpl;

import com.yomahub.liteflow.core.FlowExecutor;
import com.yomahub.liteflow.springboot.LiteflowProperty;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;

/**
 * 设计器的自动配置：程序的类路径上有本模块即有设计器
 */
@Configuration
@EnableConfigurationProperties(LiteFlowDesignProperties.class)
@Import(LiteFlowDesignWebMvcConfiguration.class)
public class LiteFlowDesignAutoConfiguration {

    @Bean
    public AuthorizationInterceptor designAuthorizationInterceptor(LiteFlowDesignProperties properties) {
        // getSecurityConfig() must return a non-null object here, or creating this bean fails
        // before any request is handled.
        SecurityConfig securityConfig = properties.getSecurityConfig();
        // The single configured username and password are passed along with the login, readonly
        // and enable flags, in that constructor order.
        return new DefaultAuthorizationInterceptor(properties.getRequireLogin(), properties.getReadonly(), properties.isEnable(),
                securityConfig.getUsername(), securityConfig.getPassword());
    }

    @Bean
    public DesignService designService(LiteflowProperty liteflowProperty, LiteFlowDesignProperties properties,
                                       AuthorizationInterceptor designAuthorizationInterceptor, FlowExecutor flowExecutor) {
        // The service is built over the same interceptor instance that is injected into the
        // configuration bean, so both share one login state holder.
        return new DesignServiceImpl(liteflowProperty, properties, designAuthorizationInterceptor, flowExecutor);
    }

    @Bean
    public LiteFlowDesignConfiguration liteFlowDesignConfiguration(LiteFlowDesignProperties properties, DesignService designService,
                                                                   AuthorizationInterceptor designAuthorizationInterceptor) {
        // Values are copied one by one at startup, so this object keeps its own fields instead of
        // holding the properties object.
        LiteFlowDesignConfiguration configuration = new LiteFlowDesignConfiguration();
        configuration.setReadonly(properties.getReadonly());
        configuration.setLoginExpire(properties.getLoginExpire());
        configuration.setEnable(properties.isEnable());
        configuration.setWeb(properties.getWeb());
        configuration.setRequireLogin(properties.getRequireLogin());
        configuration.setSupportCrossDomain(properties.isSupportCrossDomain());
        configuration.setDesignService(designService);
        configuration.setAuthorizationInterceptor(designAuthorizationInterceptor);
        return configuration;
    }

    @Bean
    public DesignController designController(DesignService designService) {
        return new DesignController(designService);
    }

    /**
     * web 服务启动后打印设计器的地址
     */
    @EventListener
    public void printBanner(WebServerInitializedEvent event) {
        // Beans are fetched from the event's context rather than injected, and the lookup runs
        // only after the server has a port to report.
        LiteFlowDesignProperties properties = event.getApplicationContext().getBean(LiteFlowDesignProperties.class);
        if (properties.isBanner()) {
            // Defaults to an empty string, so with no context path set the printed address is
            // built from the port alone.
            String contextPath = event.getApplicationContext().getEnvironment().getProperty("server.servlet.context-path", "");
            event.getApplicationContext().getBean(LiteFlowDesignConfiguration.class).printBanner(contextPath, event.getWebServer().getPort());
        }
    }
}
