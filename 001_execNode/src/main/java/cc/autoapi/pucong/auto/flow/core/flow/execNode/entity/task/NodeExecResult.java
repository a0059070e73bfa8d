/*
 * Serializable outcome of running one node, made of a run status and an optional error log. Static
 * factories build the four standard outcomes. Only the error factory fills the log, and the others
 * leave it null.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;

/**
 * 节点执行返回结果
 *
 */
@Data
@AllArgsConstructor
public class NodeExecResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorLog;

    private RunStatusEnum runStatus;

    /**
     * This constructor sets only the status, so errorLog stays null.
     */
    public NodeExecResult(RunStatusEnum runStatus) {
        this.runStatus = runStatus;
    }

    /**
     * 准备就绪
     * @return
     */
    public static NodeExecResult ready(){
        return new NodeExecResult(RunStatusEnum.未执行);
    }

    /**
     * 执行成功
     * @return
     */
    public static NodeExecResult ok(){
        return new NodeExecResult(RunStatusEnum.执行成功);
    }

    /**
     * 忽略该节点
     * @return
     */
    public static NodeExecResult ignore(){
        return new NodeExecResult(RunStatusEnum.已跳过);
    }

    /**
     * 执行失败
     * @param error
     * @return
     */
    public static NodeExecResult error(String error){
        // The arguments follow the field order of the all-args constructor: errorLog first, then
        // runStatus.
        return new NodeExecResult(error,RunStatusEnum.执行失败);
    }

}
