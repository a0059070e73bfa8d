package cc.autoapi.pucong.liteflow.design;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;

/**
 * 测试用的程序：设计器只经由自动配置进入
 */
@SpringBootConfiguration
@EnableAutoConfiguration
public class DesignTestApplication {
}
