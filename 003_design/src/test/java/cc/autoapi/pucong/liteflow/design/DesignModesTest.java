/*
 * Starts two separate application contexts with different designer properties, each in a nested
 * class with its own MockMvc. With liteflow-design.readonly=true, login still succeeds but any
 * write is refused with the readonly message. With liteflow-design.enable=false, the designer
 * routes are not served, so the body is empty and DesignApi.call returns null.
 */
package cc.autoapi.pucong.liteflow.design;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

/**
 * 只读模式拒绝修改，停用的设计器不应答
 */
class DesignModesTest {

    @Nested
    @SpringBootTest(properties = "liteflow-design.readonly=true")
    @AutoConfigureMockMvc
    class Readonly {
        @Resource
        private MockMvc mockMvc;

        @Test
        void writeIsRefusedEvenWithLogin() throws Exception {
            DesignApi api = new DesignApi(mockMvc);
            // Login succeeds here, so the refusal comes from readonly mode and not from a missing
            // token.
            api.login();
            assertEquals("readonly mode,can not fix data", api.call(POST, "/chain", Map.of("chainName", "ro")).get("message").asText());
        }
    }

    @Nested
    @SpringBootTest(properties = "liteflow-design.enable=false")
    @AutoConfigureMockMvc
    class Disabled {
        @Resource
        private MockMvc mockMvc;

        @Test
        void nothingIsAnswered() throws Exception {
            // Without login, needLogin would otherwise answer. A null here means the response body
            // was empty.
            assertNull(new DesignApi(mockMvc).call(GET, "/needLogin", null));
        }
    }
}
