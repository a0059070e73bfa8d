/*
 * Talks to a token-protected chat completion service over HTTP. It obtains a client-credentials
 * access token, caches it together with its lifetime, and reuses it for each chat call until it
 * expires. Three calls share that cached token through getToken: a plain question that returns the
 * answer text, a tool-enabled call that takes a caller-built message list and returns the first
 * choice's message object, and a streaming call. The streaming call returns a subscriber at once
 * while a pool thread reads the response and publishes chunks. The system prompt and tool list
 * come from inherited state and are read each time a request is built.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.handler;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.ai.send.AbstractAiSendSendTool;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus.IStreamSubscriber;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.streamBus.StreamPublisher;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.FlowThreadPoolUtils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ai发送工具
 *
 */
public class TransAiHandlerSend extends AbstractAiSendSendTool {
    private static final Logger log = LoggerFactory.getLogger(TransAiHandlerSend.class);
    private String appId;
    private String appKey;
    private String token;
    /**
     * authTime and expiresIn are set together with token by initToken, and getToken uses them to
     * decide when the cached token is stale.
     */
    private LocalDateTime authTime;
    private Integer expiresIn;
    public static final String TOKEN_URL = "https://oauth-gateway.example:9199/service-pf-open-gateway/oauth/token";
    public static final String CHAT_URL = "https://gpt-gateway.example/api/azure/openai/chatCompletion";
    /**
     * Both URLs default to the constants; the four-argument constructor replaces both.
     */
    private String tokenUrl = TOKEN_URL;
    private String chatUrl = CHAT_URL;

    public TransAiHandlerSend(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public TransAiHandlerSend(String appId, String appKey, String tokenUrl, String chatUrl) {
        this(appId, appKey);
        this.tokenUrl = tokenUrl;
        this.chatUrl = chatUrl;
    }

    /**
     * Returns the cached token, fetching a new one when none is held or when authTime plus
     * expiresIn seconds lies before now. For example, a token obtained at 10:00 with expiresIn
     * 7200 is reused until just past 12:00.
     */
    public String getToken() {
        if (StringUtils.isBlank(token)) {
            initToken();
        } else {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime expireTime = authTime.plusSeconds(expiresIn);
            if (expireTime.isBefore(now)) {
                initToken();
            }
        }
        return token;
    }

    /**
     * Requests a token with the client credentials passed as query parameters and an empty JSON
     * object as the body, then stores the token, its lifetime and the local time of receipt. Any
     * status other than 200 throws AutoDesignException carrying the raw response body and leaves
     * the previously cached values as they were.
     */
    @Override
    public void initToken() {
        String url = tokenUrl;
        String bodyParams = "{}";
        Map<String, Object> query = new HashMap<>(16);
        Map<String, String> header = new HashMap<>(16);
        query.put("grant_type", "client_credentials");
        query.put("client_id", appId);
        query.put("client_secret", appKey);
        String urlWithParam = url;
        Set<Map.Entry<String, Object>> entries = query.entrySet();
        if (entries.size() > 0) {
            urlWithParam = url + "?";
            for (Map.Entry<String, Object> entry : entries) {
                urlWithParam += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (!query.isEmpty()) {
                // Drops the final '&' that the loop leaves behind, giving
                // url?grant_type=client_credentials&client_id=...&client_secret=..., with the
                // pairs in HashMap iteration order rather than insertion order.
                urlWithParam = urlWithParam.substring(0, urlWithParam.length() - 1);
            }
        }
        HttpResponse response = HttpRequest.post(urlWithParam)
                .addHeaders(header)
                .body(bodyParams)
                .contentType("application/json")
                .execute();
        int status = response.getStatus();
        String res = response.body();
        if (status == 200) {
            // The token and its lifetime in seconds are read from the nested data object of the
            // response.
            JSONObject jsonObject = JSONObject.parseObject(res);
            JSONObject data = jsonObject.getJSONObject("data");
            this.token = data.getString("access_token");
            this.expiresIn = data.getInteger("expires_in");
            this.authTime = LocalDateTime.now();
        } else {
            throw new AutoDesignException(res);
        }
    }

    /**
     * Sends one question and returns the text content of the first choice. Only the HTTP status is
     * checked here, whereas sendToolsToAi also checks the body's code field.
     */
    @Override
    public String sendToAi(String question) {
        String url = chatUrl;
        Map<String, Object> queryMap = new HashMap<>(16);
        // All three request methods send this same fixed deployment id as a query parameter and
        // use temperature 0.2.
        queryMap.put("deploymentId", "gpt-4o");
        Map<String, String> headerMap = new HashMap<>(16);
        // getToken may perform a token request first, and if that fails it throws before any chat
        // request is made.
        headerMap.put("Authorization", "Bearer " + getToken());
        Map<String, Object> bodyMap = new HashMap<>(16);
        JSONArray messages = new JSONArray();
        String system = getSystem();
        // A blank system prompt is left out, so the request then carries only the user message.
        if (StringUtils.isNotBlank(system)) {
            JSONObject systemMsg = new JSONObject();
            systemMsg.put("role", "system");
            systemMsg.put("content", system);
            messages.add(systemMsg);
        }
        JSONObject userMsg = new JSONObject();
        userMsg.put("role", "user");
        userMsg.put("content", question);
        messages.add(userMsg);
        bodyMap.put("messages", messages);
        bodyMap.put("temperature", 0.2);
        String urlWithParam = url;
        Set<Map.Entry<String, Object>> entries = queryMap.entrySet();
        if (entries.size() > 0) {
            urlWithParam = url + "?";
            for (Map.Entry<String, Object> entry : entries) {
                urlWithParam += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (!queryMap.isEmpty()) {
                urlWithParam = urlWithParam.substring(0, urlWithParam.length() - 1);
            }
        }
        String bodyParams = JSONObject.toJSONString(bodyMap);
        HttpResponse response = HttpRequest.post(urlWithParam)
                .addHeaders(headerMap)
                .body(bodyParams)
                .contentType("application/json;charset=utf-8")
                .execute();
        int status = response.getStatus();
        String res = response.body();
        if (status == 200) {
            JSONObject jsonObject = JSONObject.parseObject(res);
            // Reads data.choices[0].message.content. A 200 response that lacks this path fails
            // with a runtime exception from the null lookups.
            return jsonObject.getJSONObject("data").
                    getJSONArray("choices").
                    getJSONObject(0).
                    getJSONObject("message").
                    getString("content");
        } else {
            throw new AutoDesignException(res);
        }
    }

    /**
     * Sends a caller-built message list, optionally with tool definitions, and returns the whole
     * message object of the first choice rather than only its content.
     */
    @Override
    public JSONObject sendToolsToAi(JSONArray msgArrays) {
        String url = chatUrl;
        Map<String, Object> queryMap = new HashMap<>(16);
        queryMap.put("deploymentId", "gpt-4o");
        Map<String, String> headerMap = new HashMap<>(16);
        headerMap.put("Authorization", "Bearer " + getToken());
        Map<String, Object> bodyMap = new HashMap<>(16);
        bodyMap.put("messages", msgArrays);
        bodyMap.put("temperature", 0.2);
        // toolChoice is always sent as auto, while tools are attached only when the inherited tool
        // list is non-null.
        bodyMap.put("toolChoice", "auto");
        if (getTools() != null) {
            bodyMap.put("tools", getTools());
        }
        String urlWithParam = url;
        Set<Map.Entry<String, Object>> entries = queryMap.entrySet();
        if (entries.size() > 0) {
            urlWithParam = url + "?";
            for (Map.Entry<String, Object> entry : entries) {
                urlWithParam += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (!queryMap.isEmpty()) {
                urlWithParam = urlWithParam.substring(0, urlWithParam.length() - 1);
            }
        }
        String bodyParams = JSONObject.toJSONString(bodyMap);
        HttpResponse response = HttpRequest.post(urlWithParam)
                .addHeaders(headerMap)
                .body(bodyParams)
                .contentType("application/json;charset=utf-8")
                .execute();
        int status = response.getStatus();
        String res = response.body();
        if (status == 200) {
            JSONObject jsonObject = JSONObject.parseObject(res);
            // Besides HTTP 200, the body must carry the code "200" as a string; otherwise its
            // message field becomes the exception text.
            String resStatus = jsonObject.getString("code");
            if (!"200".equals(resStatus)) {
                throw new AutoDesignException(jsonObject.getString("message"));
            }
            return jsonObject.getJSONObject("data").
                    getJSONArray("choices").
                    getJSONObject(0).
                    getJSONObject("message");
        } else {
            throw new AutoDesignException(res);
        }
    }

    /**
     * Builds the request on the calling thread, then hands the HTTP exchange to the flow thread
     * pool and returns the publisher's subscriber right away, so chunks arrive later through that
     * subscriber.
     */
    @Override
    public IStreamSubscriber sendToAiStream(String question) {
        String urlPath = chatUrl;
        Map<String, Object> queryMap = new HashMap<>(16);
        queryMap.put("deploymentId", "gpt-4o");
        Map<String, String> headerMap = new HashMap<>(16);
        // The token is fetched here on the caller's thread, so a token failure throws to the
        // caller instead of inside the pool task.
        headerMap.put("Authorization", "Bearer " + getToken());
        Map<String, Object> bodyMap = new HashMap<>(16);
        JSONArray messages = new JSONArray();
        // Unlike in sendToAi, the system message is always included, even when the prompt is blank
        // or null.
        JSONObject systemMsg = new JSONObject();
        systemMsg.put("role", "system");
        systemMsg.put("content", getSystem());
        JSONObject userMsg = new JSONObject();
        userMsg.put("role", "user");
        userMsg.put("content", question);
        messages.add(systemMsg);
        messages.add(userMsg);
        bodyMap.put("messages", messages);
        bodyMap.put("temperature", 0.2);

        String urlWithParam = urlPath;
        Set<Map.Entry<String, Object>> entries = queryMap.entrySet();
        if (entries.size() > 0) {
            urlWithParam = urlPath + "?";
            for (Map.Entry<String, Object> entry : entries) {
                urlWithParam += entry.getKey() + "=" + entry.getValue() + "&";
            }
            if (!queryMap.isEmpty()) {
                urlWithParam = urlWithParam.substring(0, urlWithParam.length() - 1);
            }
        }
        String bodyParams = JSONObject.toJSONString(bodyMap);
        StreamPublisher publisher = new StreamPublisher();
        // The lambda needs an effectively final variable, and urlWithParam is reassigned above,
        // hence this copy.
        String finalUrlWithParam = urlWithParam;
        FlowThreadPoolUtils.executor(() -> {
            // 定义 BufferedReader输入流来读取URL的响应
            PrintWriter out = null;
            BufferedReader in = null;
            try {
                URL url = new URL(finalUrlWithParam);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Connection", "keep-alive");
                conn.setRequestProperty("content-type", "application/json");
                for (Map.Entry<String, String> header : headerMap.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (StringUtils.isNotBlank(bodyParams)) {
                    out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8));
                    // 发送请求参数
                    out.print(bodyParams);
                    // flush输出流的缓冲
                    out.flush();
                }
                // getOutputStream above has already opened the connection, so this call adds
                // nothing then; getInputStream sends the request and waits for the response.
                conn.connect();
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                String line = null;
                StringBuilder sbf = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    // Each "data:" text is removed and the line is trimmed. Consecutive non-blank
                    // lines are joined with no separator until a blank line ends the chunk: "data:
                    // {a}", "", "data: {b}" publishes "{a}" inside the loop and "{b}" after it.
                    line = line.replaceAll("data:", "").trim();
                    if (StringUtils.isBlank(line) && sbf.length() > 0) {
                        String string = sbf.toString();
                        publisher.send(string);
                        sbf = new StringBuilder();
                    }
                    sbf.append(line);
                }
                // Publishes a last chunk that was not followed by a blank line before the end of
                // the stream.
                if (sbf.length() > 0) {
                    publisher.send(sbf.toString());
                }
            } catch (Exception e) {
                // Errors are only logged, so the subscriber simply sees the stream complete,
                // possibly with no chunks.
                log.error("发送流式请求出现异常！", e);
            } finally {
                // 使用finally块来关闭输入流
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // complete() runs on both the success path and the error path, so subscribers are
                // told the stream ended either way.
                publisher.complete();
            }
        });
        return publisher.getSubscriber();
    }
}
