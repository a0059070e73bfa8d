/*
 * Spring binds properties under the auto-flow prefix onto these fields through the Lombok setters.
 * The AI URL fields default to TransAiHandlerSend's constants when they are not configured.
 */
package cc.autoapi.pucong.auto.flow.core.root.properties;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.handler.TransAiHandlerSend;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * auto-flow 配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "auto-flow")
public class AutoFlowDesignConfiguration {

    /**
     * 登录令牌的签名密钥
     */
    private String jwtSecret;

    /**
     * 登录的账号
     */
    private String username;

    /**
     * Has no default, so it stays null unless auto-flow.password is set.
     */
    private String password;

    /**
     * ai 服务的应用id与密钥
     */
    private String appId;

    private String appKey;

    /**
     * ai 服务的令牌地址与对话地址
     */
    private String aiTokenUrl = TransAiHandlerSend.TOKEN_URL;

    private String aiChatUrl = TransAiHandlerSend.CHAT_URL;
}
