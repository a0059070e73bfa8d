/*
 * Runtime node for a loop step: the parent constructors copy the base and sub-process fields from
 * the TaskNode, then this class copies the loop's data type, value and async flag.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class ExecNodeFor extends ExecNodeProcess {

	private static final long serialVersionUID = 1L;

	/**
	 * 数据类型
	 */
	private Integer forDataType;

	/**
	 * 实际数据
	 */
	private String forValue;

	/**
	 * 循环内语句是否异步执行
	 */
	private Boolean forAsync;

	public ExecNodeFor(TaskNode taskNode) {
		super(taskNode);
		this.forAsync = taskNode.getForAsync();
		this.forDataType = taskNode.getForDataType();
		this.forValue = taskNode.getForValue();
	}
}
