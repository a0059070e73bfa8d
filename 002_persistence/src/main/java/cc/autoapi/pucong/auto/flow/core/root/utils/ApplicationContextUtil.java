/*
 * Spring hands its context to this bean at startup, and the bean keeps it in a static field. Code
 * outside the container can then fetch beans and check the active profiles.
 */
package cc.autoapi.pucong.auto.flow.core.root.utils;

import java.util.Arrays;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有spring上下文
 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * Works only after Spring has set the context; before that the static field is null.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    /**
     * 是否启用了 dev 环境
     */
    public static boolean isDev() {
        return Arrays.asList(applicationContext.getEnvironment().getActiveProfiles()).contains("dev");
    }
}
