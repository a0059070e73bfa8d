/*
 * Test client that sends requests through MockMvc to the designer endpoints under the
 * /liteFlow-design prefix and parses the JSON replies into trees. login stores the returned token
 * in the shared token field, and call then sends it as a header on every later request. login must
 * therefore run before any call that needs authorization. data wraps call and fails the test
 * unless the reply's code is 200.
 */
package cc.autoapi.pucong.liteflow.design;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 通过 Spring MVC 调用设计器接口，带上登录令牌
 */
class DesignApi {
    static final ObjectMapper JSON = new ObjectMapper();

    private final MockMvc mockMvc;
    /**
     * Package-visible so a test can replace it with a made-up value.
     */
    String token;

    DesignApi(MockMvc mockMvc) {
        this.mockMvc = mockMvc;
    }

    JsonNode call(HttpMethod method, String path, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, "/liteFlow-design" + path);
        if (token != null) {
            request.header("Flow-Design-Token", token);
        }
        if (body != null) {
            // A String body is sent as is, taken to be JSON already; any other object is
            // serialized by Jackson.
            request.contentType(MediaType.APPLICATION_JSON).content(body instanceof String ? (String) body : JSON.writeValueAsString(body));
        }
        String response = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // An empty body, as when no handler answers, gives null instead of a parse error.
        return response.isEmpty() ? null : JSON.readTree(response);
    }

    /**
     * 调用并取出成功结果的 data
     */
    JsonNode data(HttpMethod method, String path, Object body) throws Exception {
        JsonNode result = call(method, path, body);
        if (result.get("code").asInt() != 200) {
            throw new AssertionError(path + " -> " + result);
        }
        return result.get("data");
    }

    JsonNode login() throws Exception {
        JsonNode user = data(HttpMethod.POST, "/login", "{\"loginName\":\"admin\",\"password\":\"secret\"}");
        token = user.get("token").asText();
        return user;
    }
}
