/*
 * Runtime copy of a node's output parameter, tagged with the id of the node it comes from and
 * flags for service return and break handling.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class ExecParamOut implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 参数Id
	 */
	private String uuid;

	/**
	 * 参数来源节点Id
	 */
	private String apiNodeId;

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
	 * 是否服务节点返回
	 */
	private Boolean returnValue;

	private Boolean isBreakParams;

	/**
	 * Copies every field except dateValue, which stays null until set; as in ExecParamIn, this is
	 * the only constructor.
	 */
	public ExecParamOut(TaskNodeParamOut taskNodeParamOut) {
		this.uuid = taskNodeParamOut.getUuid();
		this.apiNodeId = taskNodeParamOut.getApiNodeId();
		this.paramCode = taskNodeParamOut.getParamCode();
		this.dateType = taskNodeParamOut.getDateType();
		this.returnValue = taskNodeParamOut.getReturnValue();
		this.isBreakParams = taskNodeParamOut.getIsBreakParams();
	}

}
