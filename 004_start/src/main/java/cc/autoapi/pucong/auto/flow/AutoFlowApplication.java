package cc.autoapi.pucong.auto.flow;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.handler.TransAiHandlerSend;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.TaskFactory;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.AbstractExtendTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.HttpTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.dbTask.TablePageSelectTask;
import cc.autoapi.pucong.auto.flow.core.root.properties.AutoFlowDesignConfiguration;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.ApiInfoService;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.AutoFlowAuthInterceptor;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.AutoFlowAuthInterceptorDefault;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;

/**
 * 程序入口：流程引擎、存储与设计器
 */
@SpringBootApplication
public class AutoFlowApplication {

    public static void main(String[] args) {
        SpringApplication.run(AutoFlowApplication.class, args);
    }

    @Bean
    public AbstractAiSendSendTool aiSendSendTool(AutoFlowDesignConfiguration configuration) {
        // The AI sender takes its app id, key and the token and chat URLs from configuration.
        return new TransAiHandlerSend(configuration.getAppId(), configuration.getAppKey(),
                configuration.getAiTokenUrl(), configuration.getAiChatUrl());
    }

    @Bean
    public AutoFlowAuthInterceptor autoFlowAuthInterceptor(AutoFlowDesignConfiguration configuration) {
        return new AutoFlowAuthInterceptorDefault(configuration.getUsername(), configuration.getPassword());
    }

    /**
     * 启动后注册扩展任务，发布已发布的接口
     */
    @EventListener(ApplicationReadyEvent.class)
    public void started(ApplicationReadyEvent event) {
        // Codes already in TaskFactory are skipped, so a task already registered under the same
        // code keeps its class.
        Map<String, Class<? extends AbstractExtendTask>> tasks = Map.of("http", HttpTask.class, "tablePageSelect", TablePageSelectTask.class);
        tasks.forEach((code, task) -> {
            if (!TaskFactory.getTaskMapKey().contains(code)) {
                TaskFactory.registerTask(code, task);
            }
        });
        // Published APIs are started only after the tasks above are in TaskFactory.
        event.getApplicationContext().getBean(ApiInfoService.class).initPublishApi();
    }
}
