package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend;

import com.alibaba.fastjson2.JSONObject;

/**
 * 自定义 动态代码 任务
 */
public abstract class AbstractScriptTask {

    // 参数与返回值均为JSONObject
    public abstract JSONObject handle(JSONObject param);
}
