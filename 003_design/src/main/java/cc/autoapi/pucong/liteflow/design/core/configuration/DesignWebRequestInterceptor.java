/*
 * Spring MVC interceptor that guards only handler methods whose bean is a DesignController. If the
 * designer is disabled, the request stops with no response body written. Otherwise CORS handling
 * runs when a filter was supplied, and the authorization interceptor decides whether the request
 * passes. Static resources and other controllers always pass through.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.controller.DesignController;
import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

public class DesignWebRequestInterceptor implements HandlerInterceptor {
    private final DesignCorsFilter designCorsFilter;

    private final AuthorizationInterceptor authorizationInterceptor;

    public DesignWebRequestInterceptor(DesignCorsFilter designCorsFilter, AuthorizationInterceptor authorizationInterceptor) {
        this.designCorsFilter = designCorsFilter;
        this.authorizationInterceptor = authorizationInterceptor;
    }


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws DesignException {
        //设计器接口：处理跨域并校验登录
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            // handler is reused to hold the controller bean, so the next instanceof check tests
            // the bean's class rather than HandlerMethod.
            handler = handlerMethod.getBean();
            if (handler instanceof DesignController) {
                //api 是否已经禁用
                if (!authorizationInterceptor.isenable()) {
                    return false;
                }
                // This is null when cross-domain support is turned off in the configuration.
                if (designCorsFilter != null) {
                    designCorsFilter.process(request, response);
                }
                return authorizationInterceptor.checkLogin(request, response, handlerMethod);
            }
        }
        return true;
    }
}
