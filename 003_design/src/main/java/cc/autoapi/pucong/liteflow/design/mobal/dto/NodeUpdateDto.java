/*
 * Same three nullable String fields as NodeInsertDto, with Lombok accessors, equals and hashCode,
 * and no checks of its own.
 */
package cc.autoapi.pucong.liteflow.design.mobal.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class NodeUpdateDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 脚本类型：script、switch_script、boolean_script、for_script
     */
    private String scriptType;

    private String scriptName;

    /**
     * 脚本语言，如 groovy
     */
    private String scriptLanguage;
}
