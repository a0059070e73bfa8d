/*
 * Implements the authorization hooks that the designer's request interceptor consults, with a
 * default for every method. Login is not required and read-only mode is off, but isenable returns
 * false, and that makes DesignWebRequestInterceptor reject designer controller calls. The user
 * lookups return null, logout does nothing and checkLogin lets every request through.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.DesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.HeaderDesignUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;

public interface AuthorizationInterceptor {
    default boolean requireLogin() {
        return false;
    }

    default boolean readonly() {
        return false;
    }

    default boolean isenable(){
        return false;
    }


    default HeaderDesignUser getUserByHeader(HttpServletRequest request) throws DesignException {
        return null;
    }


    default DesignUser loginCheck(String username,String password) throws DesignException {
        return null;
    }

    default void logout(HttpServletRequest request){
       //empty
    }


    /**
     * Returning false stops the request. DefaultAuthorizationInterceptor writes a JSON error body
     * before it returns false.
     */
    default boolean checkLogin(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) {
        return true;
    }
}
