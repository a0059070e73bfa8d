/*
 * Runtime copy of a node's input parameter, taken from a TaskNodeParamIn, with getters and setters
 * from Lombok.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Because this class declares a constructor, Lombok adds no no-arg constructor, so every instance
 * must be built from a TaskNodeParamIn. Chained setters return this, so calls like
 * setDateValue(v).setNeedValue(true) fit in one expression.
 */
@Data
@Accessors(chain = true)
public class ExecParamIn implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 参数Id
     */
    private String uuid;

    /**
     * 参数代码
     */
    private String paramCode;

    /**
     * 数据类型
     *
     * @see cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum
     */
    private DataTypeEnum dateType;

    /**
     * 实际数据
     */
    private Object dateValue;


    /**
     * 参数值
     */
    private String paramValue;

    /**
     * 是否必填
     */
    private Boolean needValue;

    /**
     * 参数真实数据类型
     */
    private Integer paramDataType;

    /**
     * 参数位置
     *
     * @see cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum
     */
    private ParamPositionEnum paramPosition;


    /**
     * Copies every field except dateValue, which stays null until a setter fills it; paramValue
     * keeps the configured String separately from that Object value.
     */
    public ExecParamIn(TaskNodeParamIn taskNodeParamIn) {
        this.uuid = taskNodeParamIn.getUuid();
        this.paramCode = taskNodeParamIn.getParamCode();
        this.dateType = taskNodeParamIn.getDateType();
        this.paramValue = taskNodeParamIn.getParamValue();
        this.needValue = taskNodeParamIn.getNeedValue();
        this.paramPosition = taskNodeParamIn.getParamPosition();
        this.paramDataType = taskNodeParamIn.getParamDataType();
    }
}
