/*
 * Base class for AI service clients. It holds a system prompt and a tools array that subclasses
 * can read. It declares token setup, plain, tool-calling and streaming requests for subclasses to
 * implement.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus.IStreamSubscriber;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

/**
 * ai发送工具的基类
 */
public abstract class AbstractAiSendSendTool {

    /**
     * 系统提示词
     */
    private String system;

    /**
     * 可供ai调用的工具
     */
    private JSONArray tools;

    /**
     * Replaces any earlier prompt; DefaultAiScript sets it right before each sendToAi call.
     */
    public void initSystem(String system) {
        this.system = system;
    }

    public String getSystem() {
        return system;
    }

    public JSONArray getTools() {
        return tools;
    }

    /**
     * 获取访问令牌
     */
    public abstract void initToken();

    /**
     * 提问，得到回答文本
     */
    public abstract String sendToAi(String question);

    /**
     * 带工具的多轮消息提问，得到回答消息
     */
    public abstract JSONObject sendToolsToAi(JSONArray msgArrays);

    /**
     * 流式提问
     */
    public abstract IStreamSubscriber sendToAiStream(String question);
}
