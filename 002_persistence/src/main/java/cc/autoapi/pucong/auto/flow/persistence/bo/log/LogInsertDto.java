package cc.autoapi.pucong.auto.flow.persistence.bo.log;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>@description: 日志写入 dto </p>
 */
@Data
public class LogInsertDto implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * api执行id
     */
    private String apiInstanceId;

    /**
     * api节点执行实例id
     */
    private String apiNodeInstanceId;

    /**
     * 执行描述日志
     */
    private String msg;


}
