/*
 * Read-only Lombok bean, set once through its all-arguments constructor: id, username and token.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 设计器的登录用户
 */
@Getter
@AllArgsConstructor
public class DesignUser {
    private String id;

    private String username;

    private String token;
}
