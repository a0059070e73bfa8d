/*
 * Loads AI configuration JSON arrays, namely prompts and tool definitions, from disk. Each loader
 * first looks under <working dir>/data/ai/ and otherwise falls back to the same file bundled on
 * the classpath under /ai/. For example, with user.dir "/opt/app" the prompt file is read from
 * "/opt/app/data/ai/prompt.json". Any failure is logged and rethrown as AutoDesignException, so
 * callers only ever see that exception type.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.AiTypeEnum;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiJsonUtils {

    private static final Logger log = LoggerFactory.getLogger(AiJsonUtils.class);



    /**
     * 根据类型获取提示词，优先读取数据目录下的配置文件，不存在则读取内置配置
     * @return 提示词内容，未找到返回null
     */
    public static String getPromptFromJsonFile(AiTypeEnum type){
        String basePath = getSystemBasePath();
        String filePath =  basePath+ File.separator + "ai" + File.separator + "prompt.json";
        File file = new File(filePath);
        InputStream config = null;
        try {
            // An external file, when present, overrides the built-in resource entirely; the two
            // are not merged.
            if (file.exists()){
                config = new FileInputStream(file);
            }else {
                config = AiJsonUtils.class.getResourceAsStream("/ai/prompt.json");
            }

            JSONArray array = JSON.parseObject(config, JSONArray.class);
            // Scans the array in order and returns the content of the first entry whose integer
            // "type" equals the enum's value. Objects.equals treats a missing "type" as no match
            // instead of throwing.
            for (Object object : array) {
                JSONObject data = (JSONObject) object;
                if (Objects.equals(data.getInteger("type"), type.getValue())){
                    return data.getString("content");
                }
            }
        } catch (Exception e) {
            log.error("搜索配置文件解析异常",e);
            throw new AutoDesignException("搜索配置文件解析异常");
        }
        return null;
    }

    /**
     * Returns the parsed tools.json array using the same external-then-classpath lookup as the
     * prompt loader.
     */
    public static JSONArray getToolsJon(){
        String basePath = getSystemBasePath();
        String filePath =  basePath+ File.separator + "ai" + File.separator + "tools.json";
        File file = new File(filePath);
        InputStream config = null;
        try {
            if (file.exists()){
                config = new FileInputStream(file);
            }else {
                config = AiJsonUtils.class.getResourceAsStream("/ai/tools.json");
            }
            return JSON.parseObject(config, JSONArray.class);
        } catch (Exception e) {
            log.error("tools配置文件解析异常",e);
            throw new AutoDesignException("tools配置文件解析异常");
        }
    }


    /**
     * The base directory depends on the JVM's user.dir, so the override location changes with the
     * directory the process was started from.
     */
    private static String getSystemBasePath(){
        return System.getProperty("user.dir") + File.separator + "data";
    }
}
