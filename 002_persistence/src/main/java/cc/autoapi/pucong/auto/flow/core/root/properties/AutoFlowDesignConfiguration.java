package cc.autoapi.pucong.auto.flow.core.root.properties;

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
}
