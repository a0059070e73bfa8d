/*
 * Serializable result of an external API call, holding the returned data, an error log and a run
 * status; its chained Lombok setters return the object so a result can be built fluently.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 外置api 执行返回信息
 */
@Data
@Accessors(chain = true)
public class ApiExecResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorLog;

    private Object data;

    private RunStatusEnum runStatus;

}
