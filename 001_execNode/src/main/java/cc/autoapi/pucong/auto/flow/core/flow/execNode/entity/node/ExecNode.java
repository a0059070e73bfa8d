/*
 * Holds the runtime copy of a TaskNode during a flow run. The constructor copies the node's
 * identity and script, gives the run its own instance id, starts the result as
 * NodeExecResult.ready() and converts both parameter lists. Callers then read parameter values by
 * code and move the result's status to skipped, succeeded or failed. isIgnore and nodeExecResult
 * are volatile so that other threads see a newly assigned value.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.NodeExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;

import cn.hutool.core.lang.UUID;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可执行节点
 *
 */

@NoArgsConstructor
@Data
@Accessors(chain = true)
public class ExecNode implements Serializable {
    private static final long serialVersionUID = 1L;

    //节点id
    private String uuid;
    //节点示例id
    private String instanceNodeId;
    //节点名称
    private String nodeName;
    //节点标志
    private String nodeTag;
    //节点类型
    private String nodeType;
    //节点执行脚本
    private String nodeScript;
    //是否忽略
    private volatile Boolean isIgnore;
    //入参
    private List<ExecParamIn> paramInList;
    //出参
    private List<ExecParamOut> paramOutList;
    //执行结果
    private volatile NodeExecResult nodeExecResult;


    public ExecNode(TaskNode taskNode){
        // A new random instanceNodeId is made on each construction, so two ExecNodes built from
        // the same TaskNode share uuid but differ in instanceNodeId; isIgnore is not set here and
        // stays null.
        this.setUuid(taskNode.getUuid())
                .setInstanceNodeId(UUID.fastUUID().toString())
                .setNodeName(taskNode.getNodeName())
                .setNodeTag(taskNode.getNodeTag())
                .setNodeType(taskNode.getNodeType())
                .setNodeScript(taskNode.getNodeScript())
                .setNodeExecResult(NodeExecResult.ready());
        // When the TaskNode has no input list, paramInList stays null, and getParamInValue then
        // throws NullPointerException when it streams the list.
        if(taskNode.getTaskNodeParamInList()!=null) {
            List<TaskNodeParamIn> taskNodeParamInList = taskNode.getTaskNodeParamInList();
            List<ExecParamIn> results = new ArrayList<>();
            for (TaskNodeParamIn taskNodeParamIn : taskNodeParamInList) {
                results.add(new ExecParamIn(taskNodeParamIn));
            }
            this.setParamInList(results);
        }

        if(taskNode.getTaskNodeParamOutList()!=null) {
            List<TaskNodeParamOut> taskNodeParamOuts = taskNode.getTaskNodeParamOutList();
            List<ExecParamOut> results = new ArrayList<>();
            for (TaskNodeParamOut taskNodeParamOut : taskNodeParamOuts) {
                results.add(new ExecParamOut(taskNodeParamOut));
            }
            this.setParamOutList(results);
        }
    }


    /**
     * 获取当前节点出参的值
     * @param paramCode
     * @return
     */
    public Object getParamOutValue(String paramCode) {
        // Returns the value of the first output whose code matches, so later duplicates are never
        // reached; an unknown code and a parameter whose value is null both give null, and a null
        // paramCode throws.
        ExecParamOut execParamOut = paramOutList.stream().filter(paramOut -> paramCode.equals(paramOut.getParamCode())).findFirst().orElse(null);
        if (execParamOut != null) {
            return execParamOut.getDateValue();
        }
        return null;
    }


    /**
     * 获取当前节点入参的值
     * @param paramCode
     * @return
     */
    public Object getParamInValue(String paramCode) {
        // Same lookup over the inputs: first match wins and no match returns null.
        ExecParamIn execParamIn = paramInList.stream().filter(paramOut -> paramCode.equals(paramOut.getParamCode())).findFirst().orElse(null);
        if (execParamIn != null) {
            return execParamIn.getDateValue();
        }
        return null;
    }

    /**
     * 将返回值改为忽略
     */
    public void setNodeExecResultIgnore(){
        // This changes the status on the existing result object rather than replacing it, so it
        // relies on nodeExecResult having been set, as the constructor does with ready().
        this.nodeExecResult.setRunStatus(RunStatusEnum.已跳过);
    }



    /**
     * 将返回值改为成功
     */
    public void setNodeExecResultOk(){
        this.nodeExecResult.setRunStatus(RunStatusEnum.执行成功);
    }

    /**
     * 将返回值改为异常
     */
    public void setNodeExecResultError(String logContent){
        // The error text is stored on the result together with the 执行失败 status, so the result
        // holds both the failure and its reason.
        this.nodeExecResult.setErrorLog(logContent);
        this.nodeExecResult.setRunStatus(RunStatusEnum.执行失败);
    }
}
