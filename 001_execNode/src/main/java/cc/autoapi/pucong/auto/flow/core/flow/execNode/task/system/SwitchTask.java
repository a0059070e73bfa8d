/*
 * Implements a branching flow node that picks which downstream nodes run based on a string input.
 * The constructor declares one required STRING input, nextNodeName, and no outputs. run() must be
 * called before fitterNextPublishNode(), because run() stores the input in the nextNodeName field
 * and the filter reads it. The filter keeps only candidates that this node reaches through a
 * relation of type 0 in DataBus's relation list for the current apiId. It prefers nodes whose tag
 * equals the input and falls back to nodes tagged "default" only when none match.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择执行任务（可做判断节点）
 * 传入的参数值，会找到节点tag为该值的下级节点去执行
 * 如果没找到对应tag的节点，那就找tag为default的
 */
public class SwitchTask extends AbstractTask {

    //定义输入输出参数
    private List<NodeParamIn> paramsIns = new ArrayList<>();
    /**
     * Empty list set in the constructor: this node publishes no output parameters.
     */
    private List<NodeParamOut> paramsOuts;

    /**
     * Written by run() and read by fitterNextPublishNode(), so it carries the chosen tag from
     * execution to the branching step.
     */
    private String nextNodeName;


    /**
     * Registers the single mandatory input parameter. Its code "nextNodeName" is the key that
     * run() later looks up through getParamInInfo.
     */
    public SwitchTask() {
        //输入参数设置
        NodeParamIn nextCode = new NodeParamIn()
                .setParamCode("nextNodeName")
                .setDateType(DataTypeEnum.STRING)
                .setDesc("下一个执行的节点tag名称")
                .setNeedValue(true);
        paramsIns.add(nextCode);

        //输出参数设置
        paramsOuts = new ArrayList<>();
    }

    /**
     * Resolves the branch tag for this execution. The value is converted with toString, so a
     * non-string value such as 3 becomes "3". A blank result such as "" or "  " aborts with an
     * AutoDesignException that carries the node name.
     */
    @Override
    public void run() {
        ExecNode execNode = getExecNode();
        ExecParamIn taskParamIn = this.getParamInInfo("nextNodeName");
        Object dateValue = taskParamIn.getDateValue();
        nextNodeName = dateValue.toString();

        if (StringUtils.isBlank(nextNodeName)){
            throw new AutoDesignException("下一个执行节点名称为空！,节点名称："+execNode.getNodeName());
        }
    }

    /**
     * Returns the subset of candidate next nodes to publish, or an empty list if nothing
     * qualifies. For example, suppose the connected nodes are tagged "A", "B" and "default". An
     * input of "B" yields [B], and "C" yields [default]. If "C" is given and there is no default
     * node, the result is empty. Tag matching uses equals, so it is case-sensitive. Several nodes
     * sharing the same tag are all returned.
     */
    @Override
    public List<TaskNode> fitterNextPublishNode(List<TaskNode> nextNodeList) {
        //获取连线关系
        List<TaskNodeRelation> taskNodeRelationList = DataBus.getTaskNodeRelationList(this.getApiId());

        //1、先根据匹配的节点tag做发布（匹配不上，就发布默认的）
        List<TaskNode> nextNodes = new ArrayList<>();
        // Each candidate must be linked from this exec node's uuid by a type-0 relation.
        // Candidates without such a link are skipped even if their tag matches.
        for (TaskNode taskNode:nextNodeList){
            TaskNodeRelation relation = taskNodeRelationList.stream().filter(taskNodeRelation ->taskNodeRelation.getRelationType()==0
                    && taskNodeRelation.getNodeFromId().equals(this.getExecNode().getUuid())
                    && taskNodeRelation.getNodeToId().equals(taskNode.getUuid())
            ).findFirst().orElse(null);
            if (relation==null){
                continue;
            }
            // Calling equals on nextNodeName relies on run() having already set it.
            if (nextNodeName.equals(taskNode.getNodeTag())){
                nextNodes.add(taskNode);
            }
        }

        //2.根据默认匹配
        if (nextNodes.isEmpty()){
            // The fallback pass repeats the same relation check but matches the literal tag
            // "default". It only runs when the exact-tag pass found nothing, so a matching tag
            // always takes precedence over default nodes.
            for (TaskNode taskNode:nextNodeList){
                TaskNodeRelation relation = taskNodeRelationList.stream().filter(taskNodeRelation ->taskNodeRelation.getRelationType()==0
                        && taskNodeRelation.getNodeFromId().equals(this.getExecNode().getUuid())
                        && taskNodeRelation.getNodeToId().equals(taskNode.getUuid())
                ).findFirst().orElse(null);
                if (relation==null){
                    continue;
                }
                if ("default".equals(taskNode.getNodeTag())){
                    nextNodes.add(taskNode);
                }
            }
        }

        // The returned list may be empty when neither an exact tag nor a default node is
        // connected.
        return nextNodes;
    }

    @Override
    public String getTaskName() {
        return "选择执行节点";
    }

    @Override
    public String getTaskDesc() {
        return "根据输入参数，选择执行下一节点；输入参数编码为nextNodeName的值，为下一节点的节点tag别名，匹配则会执行该节点。";
    }

    @Override
    public String getTaskSvgIcon() {
        return "<svg t=\"1727020825165\" class=\"icon\" viewBox=\"0 0 1024 1024\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" p-id=\"46650\" width=\"32\" height=\"32\"><path d=\"M0.02816 0h1024v1024H0.02816z\" fill=\"#FFFFFF\" p-id=\"46651\"></path><path d=\"M45.937493 281.642667h761.472a47.573333 47.573333 0 0 0 45.866667-49.109334v-102.4a47.573333 47.573333 0 0 0-45.866667-49.152H45.937493A47.573333 47.573333 0 0 0 0.070827 130.133333v102.4a47.530667 47.530667 0 0 0 45.866666 49.109334z\" fill=\"#059FE8\" p-id=\"46652\"></path><path d=\"M45.937493 564.949333h494.08a142.805333 142.805333 0 0 1 31.274667-46.208l156.032-153.6H45.937493A47.573333 47.573333 0 0 0 0.070827 414.293333v101.717334a47.616 47.616 0 0 0 45.866666 48.938666z\" fill=\"#059FE8\" p-id=\"46653\"></path><path d=\"M396.273493 680.277333l32-31.402666H45.937493A47.573333 47.573333 0 0 0 0.070827 698.026667v101.717333a47.573333 47.573333 0 0 0 45.866666 49.152h325.674667a141.013333 141.013333 0 0 1 24.661333-168.618667z\" fill=\"#059FE8\" p-id=\"46654\"></path><path d=\"M558.449493 681.173333l44.501334 43.904-22.229334 21.930667a61.397333 61.397333 0 0 0-0.896 86.826667l0.896 0.896 22.229334 21.973333a63.616 63.616 0 0 0 88.064 0.938667l0.981333-0.938667 111.274667-109.781333a61.397333 61.397333 0 0 0 0.938666-86.869334l-0.938666-0.938666-22.229334-21.930667a63.573333 63.573333 0 0 0-12.8-9.173333l46.08-45.738667 44.501334 43.904a107.477333 107.477333 0 0 1 1.621333 151.978667l-1.621333 1.621333-133.504 131.584a111.232 111.232 0 0 1-154.069334 1.664l-1.706666-1.664-44.501334-43.861333a107.605333 107.605333 0 0 1-1.493333-152.106667l1.493333-1.493333z\" fill=\"#059FE8\" p-id=\"46655\"></path><path d=\"M991.64416 656.810667l-33.365333 32.938666-44.458667-43.904 22.229333-21.973333a61.44 61.44 0 0 0 0.768-86.912l-0.768-0.768-22.229333-21.930667a63.530667 63.530667 0 0 0-88.064-0.938666l-0.981333 0.938666-111.274667 109.696a61.44 61.44 0 0 0-0.938667 86.869334l0.938667 0.938666 22.229333 21.973334a64.554667 64.554667 0 0 0 12.8 9.130666l-46.08 45.738667-44.458666-43.904a107.434667 107.434667 0 0 1-1.664-151.893333l1.664-1.706667 133.504-131.584a111.232 111.232 0 0 1 154.026666-1.706667l1.749334 1.706667 44.458666 43.904a107.392 107.392 0 0 1 1.664 151.893333l-1.664 1.664z\" fill=\"#059FE8\" p-id=\"46656\"></path></svg>";
    }

    @Override
    public List<NodeParamIn> getPropertyParamsIns() {
        return paramsIns;
    }

    @Override
    public List<NodeParamOut> getPropertyParamsOuts() {
        return paramsOuts;
    }
}
