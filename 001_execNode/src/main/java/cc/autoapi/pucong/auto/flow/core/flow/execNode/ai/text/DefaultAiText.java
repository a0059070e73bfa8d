/*
 * Turns a description and a question into one text answer by filling a prompt template and sending
 * it through the attached send tool. The two-argument constructor attaches a token-based sender,
 * while the no-argument one leaves the tool unset, so initAiTool must be called before getText.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.text;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.handler.TransAiHandlerSend;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.AiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus.IStreamSubscriber;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.AiJsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的ai处理文本类
 */
public class DefaultAiText extends AbstractAiText {
    private static final Logger log = LoggerFactory.getLogger(DefaultAiText.class);

    public DefaultAiText() {}

    public DefaultAiText(String appId, String appKey) {
        TransAiHandlerSend transAiHandlerSend = new TransAiHandlerSend(appId, appKey);
        initAiTool(transAiHandlerSend);
    }

    @Override
    public String getText(String desc, String content) {
        AbstractAiSendSendTool aiSendSendTool = getAiSendSendTool();
        if (aiSendSendTool == null) {
            throw new AutoDesignException("aiSendSendTool is null");
        }
        AiTypeEnum aiType = AiTypeEnum.生成text内容;
        String promptFromJsonFile = AiJsonUtils.getPromptFromJsonFile(aiType);
        // Each "{desc}" placeholder in the template is replaced by the description; a desc of
        // "greeting" puts that word wherever the placeholder stood.
        promptFromJsonFile = promptFromJsonFile.replace("{desc}", desc);
        log.info("promptFromJsonFile:{}", promptFromJsonFile);
        log.info("question:{}", content);
        // The filled template is stored on the shared tool as its system prompt and is then sent
        // as the system message, with content as the user message. A later call on the same tool
        // overwrites that prompt.
        aiSendSendTool.initSystem(promptFromJsonFile);
        return aiSendSendTool.sendToAi(content);
    }

    @Override
    public IStreamSubscriber getScriptStream(String desc, String content) {
        return null;
    }
}
