package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.text;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus.IStreamSubscriber;

/**
 * Ai处理文字的接口
 *
 */
public interface AiTextInterface {
    /**
     * 初始化ai的发送工具
     *
     * @param aiSendSendTool ai发送工具
     */
    void initAiTool(AbstractAiSendSendTool aiSendSendTool);

    /**
     * 根据描述像ai提问得到一段text文本
     *
     * @param desc 描述
     * @param content 提问内容
     * @return 一段文本
     */
    String getText(String desc, String content);

    /**
     * 根据描述像ai提问得到一段脚本的Stream
     *
     * @param desc 描述
     * @param content 提问内容
     * @return 流式文本订阅者
     */
    IStreamSubscriber getScriptStream(String desc, String content);
}
