/*
 * Serializable data holder for one API run's log, with Lombok's @Data generating accessors,
 * equals, hashCode and toString over every field.
 */
package cc.autoapi.pucong.auto.flow.persistence.po.log;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ApiInstancePo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uuid;

    private String apiId;

    private String apiParamsIn;

    private String apiParamsOut;

    private String valueJson;

    private String logContent;

    private Date exeStartTime;

    private Date exeEndTime;

    /**
     * Boxed, so unset means null, not 0.
     */
    private Integer exeStatus;

    private Date createTime;


}
