/*
 * Outcome of checking a login token: a success flag and, in claims, the user the token names.
 */
package cc.autoapi.pucong.auto.flow.persistence.bo.jwt;

import cc.autoapi.pucong.auto.flow.core.root.entity.UserJwt;
import lombok.Data;

import java.io.Serializable;

/**
 * 登录令牌的校验结果
 */
@Data
public class CheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;

    private Claims claims;

    /**
     * 令牌中的内容
     */
    @Data
    public static class Claims implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The user identity read from the token.
         */
        private UserJwt userJwt;
    }
}
