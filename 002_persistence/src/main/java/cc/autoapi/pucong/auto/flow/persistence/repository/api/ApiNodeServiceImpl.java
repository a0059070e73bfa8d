/*
 * Turns design-time node, parameter and relation views into the executable task node and relation
 * models, and passes AI script and text requests on to the injected AI send tool. getTaskNodeList
 * builds one TaskNode per node view and fills its input and output parameter lists through
 * getParamsIns and getParamsOuts. Those two helpers scan the whole shared parameter list for each
 * node. The AI methods build a fresh generator per call and hand it the same injected tool.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.script.DefaultAiScript;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.text.DefaultAiText;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeParamsVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeRelationVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;
import cc.autoapi.pucong.auto.flow.core.root.properties.AutoFlowDesignConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ApiNodeServiceImpl implements ApiNodeService {

    @Resource
    private AutoFlowDesignConfiguration autoFlowDesignConfiguration;
    @Resource
    private AbstractAiSendSendTool aiSendSendTool;

    @Override
    public String getScriptByAi(String nodeName, String desc, String nodeType, List<AiNodeScriptParamIn> ins, List<AiNodeScriptParamOut> outs) {
        DefaultAiScript defaultAiScript = new DefaultAiScript();
        // The tool has to be set with initAiTool before getScript runs, since the generator is
        // created empty; note that nodeType goes last in getScript's argument order.
        defaultAiScript.initAiTool(this.aiSendSendTool);
        return defaultAiScript.getScript(nodeName, desc, ins, outs, nodeType);
    }

    /**
     * Keeps only rows whose paramType is 1 for the given node; every row's apiNodeId must be
     * non-null, and for matching rows a null paramType throws on unboxing.
     */
    private List<TaskNodeParamOut> getParamsOuts(String nodeId, List<ApiNodeParamsVo> apiNodeParamsVos) {
        List<ApiNodeParamsVo> collect = apiNodeParamsVos.stream().filter(item -> item.getApiNodeId().equals(nodeId)
                && item.getParamType() == 1).collect(Collectors.toList());
        List<TaskNodeParamOut> taskNodeParamOutList = new ArrayList<>();
        for (ApiNodeParamsVo apiNodeParamsVo : collect) {
            TaskNodeParamOut taskNodeParamOut = new TaskNodeParamOut();
            // The uuid joins the node id and the param code, so node "n1" with code "result" gives
            // "n1_out_result"; two output rows with the same code on one node get the same uuid.
            taskNodeParamOut.setUuid(apiNodeParamsVo.getApiNodeId() + "_out_" + apiNodeParamsVo.getParamCode());
            taskNodeParamOut.setApiNodeId(apiNodeParamsVo.getApiNodeId());
            taskNodeParamOut.setParamCode(apiNodeParamsVo.getParamCode());
            // The stored data-type value is mapped to the DataTypeEnum through getItemByValue.
            taskNodeParamOut.setDateType(DataTypeEnum.getItemByValue(apiNodeParamsVo.getDateType()));
            taskNodeParamOut.setReturnValue(apiNodeParamsVo.getReturnValue());
            taskNodeParamOut.setIsBreakParams(apiNodeParamsVo.getIsBreakParams());
            taskNodeParamOutList.add(taskNodeParamOut);
        }
        return taskNodeParamOutList;
    }

    /**
     * Same scan as getParamsOuts, but for paramType 0; rows with any other type fall into neither
     * list.
     */
    private List<TaskNodeParamIn> getParamsIns(String nodeId, List<ApiNodeParamsVo> apiNodeParamsVos) {
        List<ApiNodeParamsVo> collect = apiNodeParamsVos.stream().filter(item -> item.getApiNodeId().equals(nodeId)
                && item.getParamType() == 0).collect(Collectors.toList());
        List<TaskNodeParamIn> taskNodeParamInList = new ArrayList<>();
        for (ApiNodeParamsVo apiNodeParamsVo : collect) {
            TaskNodeParamIn taskNodeParamIn = new TaskNodeParamIn();
            // Uses "_in_" rather than "_out_", so an input and an output with the same code on one
            // node still get different uuids, for example "n1_in_x" and "n1_out_x".
            taskNodeParamIn.setUuid(apiNodeParamsVo.getApiNodeId() + "_in_" + apiNodeParamsVo.getParamCode());
            taskNodeParamIn.setApiNodeId(apiNodeParamsVo.getApiNodeId());
            taskNodeParamIn.setParamCode(apiNodeParamsVo.getParamCode());
            taskNodeParamIn.setParamValue(apiNodeParamsVo.getParamValue());
            taskNodeParamIn.setDateType(DataTypeEnum.getItemByValue(apiNodeParamsVo.getDateType()));
            taskNodeParamIn.setNeedValue(apiNodeParamsVo.getNeedValue());
            // Unlike outputs, inputs also carry a default value, a required flag, a position enum
            // and a raw paramDataType.
            taskNodeParamIn.setParamPosition(ParamPositionEnum.getItemByValue(apiNodeParamsVo.getParamPosition()));
            taskNodeParamIn.setParamDataType(apiNodeParamsVo.getParamDataType());
            taskNodeParamInList.add(taskNodeParamIn);
        }
        return taskNodeParamInList;
    }

    @Override
    public List<TaskNode> getTaskNodeList(List<ApiNodeVo> addNodeList, List<ApiNodeParamsVo> apiNodeParamsVoList) {
        List<TaskNode> taskNodeList = new ArrayList<>();
        for (ApiNodeVo apiNodeVo : addNodeList) {
            TaskNode taskNode = new TaskNode();
            taskNode.setUuid(apiNodeVo.getUuid());
            taskNode.setNodeName(apiNodeVo.getNodeName());
            taskNode.setNodeTag(apiNodeVo.getNodeTag());
            taskNode.setNodeType(apiNodeVo.getNodeType());
            taskNode.setNodeScript(apiNodeVo.getNodeScript());
            taskNode.setProcessId(apiNodeVo.getProcessId());
            taskNode.setForAsync(apiNodeVo.getForAsync());
            taskNode.setForValue(apiNodeVo.getForValue());
            taskNode.setForDataType(apiNodeVo.getForDataType());

            // The node's uuid is the key that ties it to its parameter rows, so it must equal the
            // rows' apiNodeId.
            List<TaskNodeParamIn> taskNodeParamInList = getParamsIns(apiNodeVo.getUuid(), apiNodeParamsVoList);
            List<TaskNodeParamOut> taskNodeParamOutList = getParamsOuts(apiNodeVo.getUuid(), apiNodeParamsVoList);
            taskNode.setTaskNodeParamInList(taskNodeParamInList);
            taskNode.setTaskNodeParamOutList(taskNodeParamOutList);
            taskNodeList.add(taskNode);
        }
        return taskNodeList;
    }

    @Override
    public List<TaskNodeRelation> getTaskNodeRelationList(List<ApiNodeRelationVo> addRelateList) {
        List<TaskNodeRelation> list = new ArrayList<>();
        for (ApiNodeRelationVo apiNodeRelationVo : addRelateList) {
            list.add(new TaskNodeRelation(apiNodeRelationVo.getRelationType(), apiNodeRelationVo.getNodeFromId(), apiNodeRelationVo.getNodeToId()));
        }
        return list;
    }

    @Override
    public String getTextByAi(String desc, String content) {
        // Like getScriptByAi, this builds a new generator per call and gives it the tool before
        // asking for text.
        DefaultAiText defaultAiText = new DefaultAiText();
        defaultAiText.initAiTool(this.aiSendSendTool);
        return defaultAiText.getText(desc, content);
    }

}
