/*
 * Holds the send tool that subclasses use for requests. initAiTool and setAiSendSendTool both just
 * replace it, and it stays null until one of them is called.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.text;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;

/**
 * Ai的解析器的基类
 *
 */
public abstract class AbstractAiText implements AiTextInterface {
    private AbstractAiSendSendTool aiSendSendTool;

    public AbstractAiSendSendTool getAiSendSendTool() {
        return aiSendSendTool;
    }

    public void setAiSendSendTool(AbstractAiSendSendTool aiSendSendTool) {
        this.aiSendSendTool = aiSendSendTool;
    }

    @Override
    public void initAiTool(AbstractAiSendSendTool aiSendSendTool) {
        this.aiSendSendTool = aiSendSendTool;
    }
}
