/*
 * Runtime node that adds a sub-process id, read from the TaskNode after the ExecNode constructor
 * has run.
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
public class ExecNodeProcess extends ExecNode {
	private static final long serialVersionUID = 1L;
	/**
	 * 子流程Id
	 */
	private String processId;
	public ExecNodeProcess(TaskNode taskNode) {
		super(taskNode);
		this.processId = taskNode.getProcessId();
	}
}
