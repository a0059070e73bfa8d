/*
 * Mutable Lombok bean of connection settings plus chain and script table column names; most column
 * names start with defaults, while url, credentials, both table names and the enable and language
 * fields start null.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import lombok.Data;

/**
 * LiteFlow 的 rule-source-ext-data-map：数据库连接与规则表、字段名（默认值同 LiteFlow），加上 chainDescField
 */
@Data
public class SQLParserVO {
    private String url;

    private String driverClassName;

    private String username;

    private String password;

    private String chainTableName;

    private String chainApplicationNameField = "application_name";

    private String chainNameField = "chain_name";

    private String chainDescField = "chain_desc";

    private String elDataField = "el_data";

    /**
     * Has no default, so it stays null unless configured.
     */
    private String chainEnableField;

    private String scriptTableName;

    private String scriptApplicationNameField = "application_name";

    private String scriptIdField = "script_id";

    private String scriptNameField = "script_name";

    private String scriptDataField = "script_data";

    private String scriptTypeField = "script_type";

    private String scriptLanguageField;

    private String scriptEnableField;
}
