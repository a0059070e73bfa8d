/*
 * Mutable Lombok bean holding loginName and password strings, with no validation of its own.
 */
package cc.autoapi.pucong.liteflow.design.mobal.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserLoginDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String loginName;

    private String password;
}
