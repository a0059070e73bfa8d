/*
 * Default login hook. It checks credentials against one username and password given at
 * construction, and decides whether a request is logged in by verifying a JWT obtained from
 * JwtUtils. It reads the current user from a request attribute. In dev mode, a request without
 * that attribute gets a fixed built-in user instead of null.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.root.entity.UserJwt;
import cc.autoapi.pucong.auto.flow.core.root.utils.ApplicationContextUtil;
import cc.autoapi.pucong.auto.flow.persistence.bo.jwt.CheckResult;
import cc.autoapi.pucong.auto.flow.persistence.utils.JwtUtils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class AutoFlowAuthInterceptorDefault implements AutoFlowAuthInterceptor {


    private String usernameSelf;
    private String passwordSelf;

    public AutoFlowAuthInterceptorDefault(String username, String password) {
        this.usernameSelf = username;
        this.passwordSelf = password;
    }

    @Override
    public Boolean checkLogin(String userName, String password) {
        // The stored credentials must be non-null; the comparison is exact and case-sensitive for
        // both name and password.
        return usernameSelf.equals(userName) && passwordSelf.equals(password);
    }

    @Override
    public Boolean isLogin(HttpServletRequest request) {
        // The token comes from JwtUtils.getToken(), not from the request argument, which this
        // method does not read.
        String user_token = JwtUtils.getToken();
        if (StringUtils.isNotBlank(user_token)) {
            //校验token
            CheckResult checkResult = JwtUtils.verifyToken(user_token);
            if (checkResult.isSuccess()) {
                UserJwt loginUser = checkResult.getClaims().getUserJwt();
                // A token that verifies but carries no user still counts as not logged in.
                if (loginUser == null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public UserJwt getLoginUser(HttpServletRequest request) {
        // The user is expected to have been stored earlier under this request attribute key, as a
        // UserJwt; any other type fails the cast below.
        String userTokenKey = "auto_api_header_token";
        Object attribute = request.getAttribute(userTokenKey);
        if (attribute == null){
            // Only in dev mode is a missing attribute replaced by a fixed user with uuid "1" and
            // login name "superadmin"; otherwise the caller gets null.
            if (ApplicationContextUtil.isDev()){
                UserJwt userJwt = new UserJwt();
                userJwt.setUuid("1");
                userJwt.setUserName("超级管理员");
                userJwt.setLoginName("superadmin");
                return userJwt;
            }
            return null;
        }
        return (UserJwt) attribute;
    }

    @Override
    public void loginOut(HttpServletRequest request) {
        String userTokenKey = "auto_api_header_token";
        // Removes only the request attribute; the token itself is left as it is.
        request.removeAttribute(userTokenKey);
    }

}
