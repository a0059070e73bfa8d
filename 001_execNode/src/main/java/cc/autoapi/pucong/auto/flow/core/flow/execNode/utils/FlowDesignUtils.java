/*
 * Parses a flow design JSON string and appends its nodes, relations and parameters to lists the
 * caller supplies.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.utils;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeParamsVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeRelationVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程设计json的解析
 * {"nodeList":[节点], "relationList":[节点关系], "paramsList":[节点参数]}
 */
public class FlowDesignUtils {

    public static void dealJson2List(String apiJson, List<ApiNodeVo> nodeList, List<ApiNodeRelationVo> relationList,
                                     List<ApiNodeParamsVo> paramsList) {
        // Null, empty and whitespace-only input are rejected before parsing.
        if (StringUtils.isBlank(apiJson)) {
            throw new AutoDesignException("接口设计内容为空");
        }
        JSONObject design = JSON.parseObject(apiJson);
        // A missing array is skipped, so a design with only nodeList leaves the other two lists
        // unchanged. The caller's lists must be mutable, and they are appended to, not cleared.
        addList(design.getJSONArray("nodeList"), ApiNodeVo.class, nodeList);
        addList(design.getJSONArray("relationList"), ApiNodeRelationVo.class, relationList);
        addList(design.getJSONArray("paramsList"), ApiNodeParamsVo.class, paramsList);
    }

    /**
     * toJavaList converts each element to clazz, matching JSON keys to the class's fields.
     */
    private static <T> void addList(JSONArray array, Class<T> clazz, List<T> list) {
        if (array != null) {
            list.addAll(array.toJavaList(clazz));
        }
    }
}
