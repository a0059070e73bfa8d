/*
 * Checks that JwtUtils.verifyToken accepts only tokens signed with the configured secret, and that
 * the default auth interceptor checks both the account and the request's token header. token
 * builds a JWT in the same form verifyToken reads. requestWithToken puts that JWT in the header
 * and binds the request to the current thread, and clearRequest unbinds it after each test. The
 * good token is signed with the string the test configuration is expected to hold.
 */
package cc.autoapi.pucong.auto.flow.persistence;

import cc.autoapi.pucong.auto.flow.core.root.entity.UserJwt;
import cc.autoapi.pucong.auto.flow.persistence.bo.jwt.CheckResult;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.AutoFlowAuthInterceptorDefault;
import cc.autoapi.pucong.auto.flow.persistence.utils.JwtUtils;

import com.alibaba.fastjson2.JSON;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 登录：账号校验与令牌校验（密钥为 auto-flow.jwt-secret）
 */
@SpringBootTest
class LoginTest {

    private static String token(String secret) {
        UserJwt user = new UserJwt();
        user.setUuid("1");
        user.setLoginName("admin");
        // Same claim name and JSON form that verifyToken parses back into UserJwt; only the
        // signing string differs between calls.
        return JWT.create().withClaim("userJwt", JSON.toJSONString(user)).sign(Algorithm.HMAC256(secret));
    }

    private static MockHttpServletRequest requestWithToken(String token) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader(JwtUtils.TOKEN_HEADER, token);
        // Binding the request to RequestContextHolder lets JwtUtils.getToken find the header as
        // well as code that reads the passed request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    @AfterEach
    void clearRequest() {
        // Resets the thread's request so one bound in a test cannot leak into the next test run on
        // the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void verifyTokenAcceptsOnlyTokensSignedWithTheSecret() {
        CheckResult good = JwtUtils.verifyToken(token("test-secret"));
        assertTrue(good.isSuccess());
        assertEquals("admin", good.getClaims().getUserJwt().getLoginName());
        assertFalse(JwtUtils.verifyToken(token("another-secret")).isSuccess());
    }

    @Test
    void defaultInterceptorChecksAccountAndRequestToken() {
        AutoFlowAuthInterceptorDefault interceptor = new AutoFlowAuthInterceptorDefault("admin", "pw");
        assertTrue(interceptor.checkLogin("admin", "pw"));
        assertFalse(interceptor.checkLogin("admin", "wrong"));

        assertTrue(interceptor.isLogin(requestWithToken(token("test-secret"))));
        assertFalse(interceptor.isLogin(requestWithToken(token("another-secret"))));
        // A request with no token header is expected to be rejected.
        assertFalse(interceptor.isLogin(new MockHttpServletRequest()));
    }
}
