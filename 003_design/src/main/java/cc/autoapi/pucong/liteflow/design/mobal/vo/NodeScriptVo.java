/*
 * Mutable Lombok bean for one script component: id, name, application name, type, language, an
 * Integer enable flag and the script text.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * 脚本组件
 */
@Data
public class NodeScriptVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String scriptName;

    private String applicationName;

    private String scriptType;

    private String scriptLanguage;

    private Integer scriptEnable;

    private String scriptData;
}
