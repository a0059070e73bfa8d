/*
 * Asks the AI service to write a script for a node and returns the answer as the script text. The
 * node type picks one of three prompt templates, and the template's {desc} placeholder is filled
 * with the node description. The filled template becomes the system prompt of the send tool. A
 * question listing the node's name, description and JSON-serialised inputs and outputs is then
 * sent. initAiTool must be called before getScript, or getScript throws.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.script;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.AiNodeScriptParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.AiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.NodeTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.AiJsonUtils;

import com.alibaba.fastjson2.JSON;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的ai生成脚本类
 */
public class DefaultAiScript {
    private static final Logger log = LoggerFactory.getLogger(DefaultAiScript.class);

    /**
     * Set by initAiTool; getScript overwrites this tool's system prompt on every call.
     */
    private AbstractAiSendSendTool aiSendSendTool;

    public void initAiTool(AbstractAiSendSendTool aiSendSendTool) {
        this.aiSendSendTool = aiSendSendTool;
    }

    /**
     * 根据节点信息向ai提问得到节点脚本
     *
     * @param nodeName 节点名称
     * @param desc     节点描述
     * @param ins      输入参数
     * @param outs     输出参数
     * @param nodeType 节点类型：jsScript、javaScript、pythonScript
     * @return 脚本
     */
    public String getScript(String nodeName, String desc, List<AiNodeScriptParamIn> ins, List<AiNodeScriptParamOut> outs, String nodeType) {
        if (aiSendSendTool == null) {
            throw new AutoDesignException("aiSendSendTool is null");
        }
        AiTypeEnum aiType;
        // Only the three script node types are accepted; an unrecognised or null nodeType falls
        // through to the exception below, since equals on a key returns false for null.
        if (NodeTypeEnum.JS_SCRIPT.getKey().equals(nodeType)) {
            aiType = AiTypeEnum.生成js脚本;
        } else if (NodeTypeEnum.JAVA_SCRIPT.getKey().equals(nodeType)) {
            aiType = AiTypeEnum.生成java脚本;
        } else if (NodeTypeEnum.PYTHON_SCRIPT.getKey().equals(nodeType)) {
            aiType = AiTypeEnum.生成python脚本;
        } else {
            throw new AutoDesignException("不支持生成该类型节点的脚本：" + nodeType);
        }
        // A null desc fails here with a NullPointerException, because String.replace rejects a
        // null replacement.
        String promptFromJsonFile = AiJsonUtils.getPromptFromJsonFile(aiType).replace("{desc}", desc);
        String question = "节点名称：" + nodeName + "\n节点描述：" + desc
                + "\n输入参数：" + JSON.toJSONString(ins) + "\n输出参数：" + JSON.toJSONString(outs);
        log.info("promptFromJsonFile:{}", promptFromJsonFile);
        log.info("question:{}", question);
        // Order matters: the stored system prompt is replaced first, then the question is sent.
        aiSendSendTool.initSystem(promptFromJsonFile);
        return aiSendSendTool.sendToAi(question);
    }
}
