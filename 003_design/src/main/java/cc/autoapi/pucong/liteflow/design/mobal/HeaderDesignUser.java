/*
 * Mutable Lombok bean with both constructors, holding id, username, a Date expireTime and the
 * token; being Serializable, it fixes its serialVersionUID.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录令牌中的用户，令牌是它的json加密
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class HeaderDesignUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String username;

    private Date expireTime;

    private String token;
}
