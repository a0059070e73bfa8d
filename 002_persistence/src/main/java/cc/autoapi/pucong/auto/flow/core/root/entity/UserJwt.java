/*
 * Serialisable user identity carried inside a login token: id, display name and login name.
 */
package cc.autoapi.pucong.auto.flow.core.root.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 登录令牌中的用户
 */
@Data
public class UserJwt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uuid;

    private String userName;

    private String loginName;
}
