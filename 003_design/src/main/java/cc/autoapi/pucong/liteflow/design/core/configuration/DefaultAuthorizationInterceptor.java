/*
 * Enforces authorization from fixed settings and one configured username and password pair. The
 * constructor hashes that pair into a token, which is the only login accepted, and loginCheck
 * compares a hash of the submitted credentials against it. On each request, checkLogin decrypts
 * the user from the token header and stores it as a request attribute. For handlers annotated with
 * Valid, it then rejects the request in read-only mode, when login is required but no user is
 * present, or when the user's expiry time has passed. Each rejection writes a JSON body with code
 * 500.
 */
package cc.autoapi.pucong.liteflow.design.core.configuration;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.DesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.HeaderDesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.JsonBean;
import cc.autoapi.pucong.liteflow.design.mobal.Valid;
import cc.autoapi.pucong.liteflow.design.utils.AESEncryptUtil;
import cc.autoapi.pucong.liteflow.design.utils.Constants;
import cc.autoapi.pucong.liteflow.design.utils.MD5Utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;

public class DefaultAuthorizationInterceptor implements AuthorizationInterceptor {
    private final static Logger log = LoggerFactory.getLogger(DefaultAuthorizationInterceptor.class);
    private Boolean requireLogin;

    private Boolean readonly;

    private Boolean enable;

    /**
     * Holds the MD5 hash of "username||password". It is set only when login is required and
     * otherwise stays null.
     */
    private String validToken;

    private DesignUser designUser;

    public DefaultAuthorizationInterceptor(Boolean requireLogin, Boolean readonly, Boolean enable, String username, String password) {
        this.requireLogin = requireLogin;
        this.readonly = readonly;
        this.enable = enable;
        if (requireLogin) {
            // loginCheck must build the string in this same "%s||%s" format or no credentials will
            // match. For example, user admin with password 123 hashes "admin||123".
            this.validToken = MD5Utils.encrypt(String.format("%s||%s", username, password));
            this.designUser = new DesignUser(username, username, validToken);
        }
    }

    @Override
    public boolean requireLogin() {
        return requireLogin;
    }

    @Override
    public boolean readonly() {
        return readonly;
    }

    @Override
    public boolean isenable() {
        return enable;
    }

    @Override
    public HeaderDesignUser getUserByHeader(HttpServletRequest request) throws DesignException {
        String token = request.getHeader(Constants.DESIGN_TOKEN_HEADER);
        if (StringUtils.isBlank(token)) {
            return null;
        }
        // The header value is decrypted with AESEncryptUtil and parsed as HeaderDesignUser JSON. A
        // blank header returns null above, meaning no user, while malformed JSON raises
        // DesignException.
        String userJson = AESEncryptUtil.decrypt(token);
        ObjectMapper objectMapper = new ObjectMapper();
        HeaderDesignUser loginUser = null;
        try {
            loginUser = objectMapper.readValue(userJson, HeaderDesignUser.class);
        } catch (JsonProcessingException e) {
            throw new DesignException("获取登录用户对象异常");
        }
        return loginUser;
    }

    @Override
    public DesignUser loginCheck(String username, String password) throws DesignException {
        // When login is not required, this fails at once without hashing anything. On success,
        // every caller gets the same shared designUser instance.
        if (!requireLogin()||!Objects.equals(MD5Utils.encrypt(String.format("%s||%s", username, password)), validToken)) {
            throw new DesignException("用户名或密码不正确");
        }
        return this.designUser;
    }

    @Override
    public void logout(HttpServletRequest request) {
       request.removeAttribute(Constants.DESIGN_TOKEN_HEADER);
    }

    @Override
    public boolean checkLogin(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod) {
        // Only handlers carrying the Valid annotation are subject to the rejections below; all
        // other handlers pass.
        Valid valid = handlerMethod.getMethodAnnotation(Valid.class);
        boolean require = requireLogin();
        boolean pass = true;
        boolean validRequiredLogin = valid != null;
        // The user is decoded before any check, so the request attribute is set even for handlers
        // that need no login. A DesignException from a bad token propagates out of the
        // interceptor.
        HeaderDesignUser headerDesignUser = getUserByHeader(request);
        if (headerDesignUser != null) {
            request.setAttribute(Constants.ATTRIBUTE_DESIGN_USER, headerDesignUser);
        }

        // Read-only mode rejects every Valid handler, whether or not a user is logged in.
        if (readonly() && validRequiredLogin) {
            returnJson(response, "readonly mode,can not fix data");
            return false;
        }

        //请求方法需要登入验证，但是用户并没有登入
        if (require && headerDesignUser == null && validRequiredLogin) {
            returnJson(response, "no power");
            return false;
        }

        if (!require) {
            return pass;
        }
        //登录已过期则拒绝
        if (require && validRequiredLogin && headerDesignUser.getExpireTime().before(new Date())) {
            returnJson(response, "no power");
            return false;
        }
        return pass;
    }

    /**
     * Writes a JsonBean with code 500 and the message as UTF-8 JSON, then closes the writer. The
     * charset is set before getWriter so that it applies. An IOException is only logged, and the
     * caller still returns false.
     */
    private void returnJson(HttpServletResponse response, String message) {
        PrintWriter writer = null;
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        try {
            writer = response.getWriter();
            JsonBean res = new JsonBean(500, message);
            ObjectMapper objectMapper = new ObjectMapper();
            String resStr = objectMapper.writeValueAsString(res);
            writer.print(resStr);

        } catch (IOException e) {
            log.error("拦截器输出流异常[{}]", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
