package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeParamsVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeRelationVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;

import java.util.List;

/**
 * ApiNodeService
 *
 */
public interface ApiNodeService {

    /**
     * 把json转图
     *
     * @param list list
     * @return {@link List}<{@link TaskNodeRelation}>
     */
    List<TaskNodeRelation> getTaskNodeRelationList(List<ApiNodeRelationVo> list);

    /**
     * 把json转图
     *
     * @param nodeList       nodeList
     * @param nodeParamsList nodeParamsList
     * @return {@link List}<{@link TaskNode}>
     */
    List<TaskNode> getTaskNodeList(List<ApiNodeVo> nodeList, List<ApiNodeParamsVo> nodeParamsList);

    /**
     * 脚本生成
     *
     * @param apiName       接口名称
     * @param apiDesc       接口描述
     * @param nodeName      节点名称
     * @param paramInList   传入字段
     * @param paramOutList  传出字段
     * @return {@link String} 脚本
     */
    String getScriptByAi(String nodeName, String desc, String nodeType, List<AiNodeScriptParamIn> paramInList, List<AiNodeScriptParamOut> paramOutList);

    /**
     * 文本生成
     *
     * @param userPrompt userPrompt
     * @param question   问题
     * @return {@link String} 结果
     */
    String getTextByAi(String userPrompt, String question);

}
