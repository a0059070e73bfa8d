package cc.autoapi.pucong.auto.flow.persistence.po.api;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>@description: 参数表 </p>
 */
@Data
public class ApiParamsPo implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 接口id
     */
    private String apiId;

    /**
     * 参数code
     */
    private String paramCode;

    /**
     * 参数类型
     */
    private Integer paramType;

    /**
     * 请求位置
     */
    private Integer requestPosition;

    /**
     * 数据类型
     */
    private Integer dateType;

    /**
     * 是否需要参数值
     */
    private Integer needValue;

    /**
     * 参数描述
     */
    private String paramDesc;


}
