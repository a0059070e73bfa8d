package cc.autoapi.pucong.auto.flow.persistence.po.aop;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>@description: aop 信息 </p>
 */
@Data
public class ProjectAopInfoPo implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * aop 名称
     */
    private String aopName;

    /**
     * 接口id
     */
    private String apiId;

    /**
     * aop 描述
     */
    private String aopDesc;

    /**
     * aop 埋点位置
     */
    private Integer aopPosition;

    /**
     * aop 状态
     */
    private Integer aopStatus;

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 创建时间
     */
    private Date createTime;


}
