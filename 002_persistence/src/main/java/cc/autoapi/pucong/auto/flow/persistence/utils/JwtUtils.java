/*
 * Reads the login token from a header of the current HTTP request and checks it against the secret
 * held in the design configuration bean, turning the userJwt claim back into a UserJwt. getToken
 * and verifyToken are independent: a caller passes the header value, or any other string, to
 * verifyToken. verifyToken reports the outcome in a CheckResult instead of throwing.
 */
package cc.autoapi.pucong.auto.flow.persistence.utils;

import cc.autoapi.pucong.auto.flow.core.root.entity.UserJwt;
import cc.autoapi.pucong.auto.flow.core.root.properties.AutoFlowDesignConfiguration;
import cc.autoapi.pucong.auto.flow.core.root.utils.ApplicationContextUtil;
import cc.autoapi.pucong.auto.flow.persistence.bo.jwt.CheckResult;

import com.alibaba.fastjson2.JSON;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 登录令牌（JWT，HMAC256 签名，用户放在 userJwt 声明中）
 */
public class JwtUtils {

    /**
     * 请求头中令牌的名称
     */
    public static final String TOKEN_HEADER = "auto_api_header_token";

    /**
     * 当前请求携带的令牌
     */
    public static String getToken() {
        // RequestContextHolder returns null on a thread with no bound request, so getToken returns
        // null there instead of failing; a request without the header also gives null.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest().getHeader(TOKEN_HEADER);
    }

    /**
     * 校验令牌
     */
    public static CheckResult verifyToken(String token) {
        CheckResult checkResult = new CheckResult();
        // The secret is fetched from the Spring context on every call, so verifyToken only works
        // once the context is up and the configuration bean exists.
        String secret = ApplicationContextUtil.getBean(AutoFlowDesignConfiguration.class).getJwtSecret();
        try {
            // verify checks the HMAC256 signature against the secret; LoginTest shows that a token
            // signed with a different string lands in the catch below.
            String userJson = JWT.require(Algorithm.HMAC256(secret)).build().verify(token).getClaim("userJwt").asString();
            CheckResult.Claims claims = new CheckResult.Claims();
            claims.setUserJwt(JSON.parseObject(userJson, UserJwt.class));
            checkResult.setClaims(claims);
            checkResult.setSuccess(true);
        } catch (JWTVerificationException e) {
            checkResult.setSuccess(false);
        }
        return checkResult;
    }
}
