/*
 * Serializable data holder for one node's log entry, whose getters, setters, equals, hashCode and
 * toString are generated by Lombok's @Data.
 */
package cc.autoapi.pucong.auto.flow.persistence.po.log;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class ApiInstanceNodePo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;

    private String apiId;

    private String apiNodeId;

    private String apiInstanceId;

    private String nodeName;

    private String nodeTag;

    private String processInstanceId;

    private String logContent;

    private String nodeScript;

    private String paramsIn;

    private String paramsOut;

    /**
     * Boxed Integer, so an unset status stays null rather than 0.
     */
    private Integer exeStatus;

    private Date exeStartTime;

    private Date exeEndTime;

    private Date createTime;


}
