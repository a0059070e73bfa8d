/*
 * Boot application for the tests, scanning every service under cc.autoapi.pucong.auto.flow and
 * supplying an AbstractAiSendSendTool bean, built here from two "test" strings, for code that
 * needs one injected.
 */
package cc.autoapi.pucong.auto.flow.persistence;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.handler.TransAiHandlerSend;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 测试用的程序：扫描 cc.autoapi.pucong.auto.flow 下的服务，H2 内存库
 */
@SpringBootApplication(scanBasePackages = "cc.autoapi.pucong.auto.flow")
public class PersistenceTestApplication {

    @Bean
    public AbstractAiSendSendTool aiSendSendTool() {
        return new TransAiHandlerSend("test", "test");
    }
}
