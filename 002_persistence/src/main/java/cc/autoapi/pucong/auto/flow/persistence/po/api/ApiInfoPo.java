package cc.autoapi.pucong.auto.flow.persistence.po.api;

import cc.autoapi.pucong.auto.flow.core.root.selfenum.ApiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.CommonBoolenEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>@description: API基础信息 </p>
 */
@Data
public class ApiInfoPo implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * API name
     */
    private String apiName;

    /**
     * 接口组id
     */
    private String groupId;

    /**
     * 服务类型
     */
    private Integer serviceType;

    /**
     * 接口类型
     */
    private ApiTypeEnum apiType;

    /**
     * API唯一标识
     */
    private String apiCode;

    /**
     * corn表达式
     */
    private String apiCorn;

    /**
     * corn下次执行时间
     */
    private Date apiCornNextTime;

    /**
     * 接口协议
     */
    private String apiJson;

    /**
     * API描述
     */
    private String apiDesc;

    /**
     * API状态
     */
    private CommonBoolenEnum apiStatus;

    /**
     * 排序
     */
    private Integer sortIndex;

    /**
     * 创建者id
     */
    private String createBy;

    /**
     * 创建时间
     */
    private Date createTime;


}
