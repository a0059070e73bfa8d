/*
 * Plain input-parameter description with code, type, value, required flag and note; unlike
 * ExecParamIn it has no id and holds its value as a String.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * With no constructor declared and no final field, Lombok gives this class a no-arg constructor.
 */
@Data
@Accessors(chain = true)
public class NodeParamIn implements Serializable {

	private static final long serialVersionUID = 1L;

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
	private String dataValue;

	/**
	 * 是否必填
	 */
	private Boolean needValue;

	/**
	 * 数据说明
	 */
	private String desc;

}
