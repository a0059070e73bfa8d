/*
 * Workflow node that performs one HTTP call. The constructor declares the node's inputs and its
 * outputs, data and status. The inputs url, methodType and contentType are required, and
 * bodyParams, headerParams and queryParams are optional maps. run reads those inputs, turns each
 * optional map into a JSON string and back into a Java map, and appends the query map to the URL.
 * It then picks a hutool HttpRequest builder by method and writes the response status and body to
 * the status and data outputs.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.DataValueUtils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class HttpTask extends AbstractExtendTask{



    /**
     * Built once per instance in the constructor and handed out by the property getters as the
     * same list objects, not copies.
     */
    private List<NodeParamIn> paramsIns;
    private List<NodeParamOut> paramsOuts;

    /**
     * The parameter codes declared here are the exact keys run passes to getParamInInfo and
     * setParamOutValue, so renaming one means changing both places.
     */
    public HttpTask() {
        paramsIns = new ArrayList<>();
        NodeParamIn url = new NodeParamIn()
                .setParamCode("url")
                .setDateType(DataTypeEnum.STRING)
                .setDesc("请求地址，http://www.baidu.com")
                .setNeedValue(true);
        paramsIns.add(url);
        NodeParamIn methodType = new NodeParamIn()
                .setParamCode("methodType")
                .setDateType(DataTypeEnum.STRING)
                .setDesc("请求方法类型，例：POST、GET、DELETE、PUT")
                .setNeedValue(true);
        paramsIns.add(methodType);
        NodeParamIn contentType = new NodeParamIn()
                .setParamCode("contentType")
                .setDateType(DataTypeEnum.STRING)
                .setDesc("请求方法类型，例：application/json; charset=utf-8")
                .setNeedValue(true);
        paramsIns.add(contentType);
        NodeParamIn bodyParams = new NodeParamIn()
                .setParamCode("bodyParams")
                .setDateType(DataTypeEnum.MAP)
                .setNeedValue(false);
        paramsIns.add(bodyParams);
        NodeParamIn headerParams = new NodeParamIn()
                .setParamCode("headerParams")
                .setDateType(DataTypeEnum.MAP)
                .setNeedValue(false);
        paramsIns.add(headerParams);
        NodeParamIn queryParams = new NodeParamIn()
                .setParamCode("queryParams")
                .setDateType(DataTypeEnum.MAP)
                .setNeedValue(false);
        paramsIns.add(queryParams);

        // data is declared STRING because run stores the raw response body text; status holds the
        // numeric HTTP status code.
        paramsOuts = new ArrayList<>();
        NodeParamOut data = new NodeParamOut()
                .setParamCode("data")
                .setDesc("返回值")
                .setDateType(DataTypeEnum.STRING);
        paramsOuts.add(data);
        NodeParamOut status = new NodeParamOut()
                .setParamCode("status")
                .setDesc("接口调用状态")
                .setDateType(DataTypeEnum.NUMBER);
        paramsOuts.add(status);
    }



    @Override
    public void run() {
        getExecNode();

        // Each lookup uses a code declared in the constructor, and all six are read before any
        // value is checked.
        ExecParamIn urlParam = this.getParamInInfo("url");
        ExecParamIn methodTypeParam = this.getParamInInfo("methodType");
        ExecParamIn contentTypeParam = this.getParamInInfo("contentType");
        ExecParamIn queryParamsParam = this.getParamInInfo("queryParams");
        ExecParamIn headerParamsParam = this.getParamInInfo("headerParams");
        ExecParamIn bodyParamsParam = this.getParamInInfo("bodyParams");

        // 请求地址
        String url = urlParam.getDateValue().toString();
        // These three inputs are declared with setNeedValue(true), and their values are converted
        // with toString without a null check.
        String methodType = methodTypeParam.getDateValue().toString();
        String contentType = contentTypeParam.getDateValue().toString();

        // 业务参数
        Object dateValueQuery = queryParamsParam.getDateValue();
        // A missing value leaves the string empty, which getMap and getStringMap later turn into
        // an empty map. A present value is normalised to a JSONObject through DataValueUtils and
        // then serialised.
        String queryParams = "";
        if (dateValueQuery != null) {
            JSONObject jsonObject = (JSONObject) DataValueUtils.transDataType("queryParams", DataTypeEnum.MAP, dateValueQuery);
            queryParams = jsonObject.toJSONString();
        }

        Object dateValueHeader = headerParamsParam.getDateValue();
        String headerParams = "";
        if (dateValueHeader != null) {
            JSONObject jsonObject = (JSONObject) DataValueUtils.transDataType("headerParams", DataTypeEnum.MAP, dateValueHeader);
            headerParams = jsonObject.toJSONString();
        }

        // 请求体
        Object dateValueBody = bodyParamsParam.getDateValue();
        String bodyParams = "";
        if (dateValueBody != null) {
            JSONObject jsonObject = (JSONObject) DataValueUtils.transDataType("bodyParams", DataTypeEnum.MAP, dateValueBody);
            bodyParams = jsonObject.toJSONString();
        }

        // 请求头
        Map<String, String> headerMap = getStringMap(headerParams);
        // 查询参数要放在url上
        Map<String, Object> queryMap = getMap(queryParams);

        String urlWithParam = url;
        Set<Map.Entry<String, Object>> entries = queryMap.entrySet();
        // An empty query map leaves the URL untouched, with no "?" appended.
        if (entries.size() > 0) {
            // url上还没有查询参数
            if (!urlWithParam.contains("?")) {
                urlWithParam = url + "?";
            } else if (!urlWithParam.endsWith("?") && !urlWithParam.endsWith("&")) {
                // 已有查询参数时用 & 连接
                urlWithParam = url + "&";
            }
            for (Map.Entry<String, Object> entry : entries) {
                urlWithParam += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Strips the "&" that the loop leaves after the last pair.
            if (!queryMap.isEmpty()) {
                urlWithParam = urlWithParam.substring(0, urlWithParam.length() - 1);
            }
        }
        HttpResponse response = null;
        // The method match is exact and case-sensitive, so "get" or "PATCH" reaches the exception
        // below. GET is the only branch that sends no body.
        if ("GET".equals(methodType)) {
            response = HttpRequest.get(urlWithParam).addHeaders(headerMap).contentType(contentType).execute();
        } else if ("POST".equals(methodType)) {
            response = HttpRequest.post(urlWithParam).addHeaders(headerMap).body(bodyParams).contentType(contentType).execute();
        } else if ("PUT".equals(methodType)) {
            response = HttpRequest.put(urlWithParam).addHeaders(headerMap).body(bodyParams).contentType(contentType).execute();
        } else if ("DELETE".equals(methodType)) {
            response = HttpRequest.delete(urlWithParam).addHeaders(headerMap).body(bodyParams).contentType(contentType).execute();
        } else {
            throw new AutoDesignException("API 请求类型设置错误，请重新检查url信息");
        }
        // Status and body are recorded for any status code, since none is checked here, and the
        // body is read as text.
        int status = response.getStatus();
        String res = response.body();
        this.setParamOutValue("status", status);
        this.setParamOutValue("data", res);
    }

    /**
     * Blank input yields an empty mutable map, and input that fails to parse as JSON raises an
     * AutoDesignException instead of the parser's error.
     */
    private Map<String,Object> getMap(String jsonString) {
        if (StringUtils.isBlank(jsonString)) {
            return new HashMap<>(16);
        }
        try {
            return JSONObject.parseObject(jsonString, HashMap.class);
        } catch (Exception e) {
            throw new AutoDesignException("HTTP接口，传入参数JSON格式错误，请检查");
        }
    }

    /**
     * Same blank and failure handling as getMap; its result is passed to addHeaders as the request
     * header map.
     */
    private Map<String,String> getStringMap(String jsonString) {
        if (StringUtils.isBlank(jsonString)) {
            return new HashMap<>(16);
        }
        try {
            return JSONObject.parseObject(jsonString, HashMap.class);
        } catch (Exception e) {
            throw new AutoDesignException("HTTP接口，传入参数JSON格式错误，请检查");
        }
    }

    @Override
    public String getTaskName() {
        return "HTTP请求";
    }

    @Override
    public String getTaskDesc() {
        // No description is provided, so callers receive null.
        return null;
    }

    @Override
    public String getTaskSvgIcon() {
        // Inline SVG markup returned as the node's icon.
        return "<svg t=\"1728657575791\" class=\"icon\" viewBox=\"0 0 1490 1024\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" p-id=\"11064\" width=\"32\" height=\"32\"><path d=\"M1203.118794 1023.767378a286.589732 286.589732 0 1 0 0-573.179463 302.407996 302.407996 0 0 0-46.524307 3.954566 390.80418 390.80418 0 0 0 2.093594-40.708769 413.833712 413.833712 0 0 0-827.667424 0 390.80418 390.80418 0 0 0 2.093593 40.708769 302.407996 302.407996 0 0 0-46.524307-3.954566 286.589732 286.589732 0 0 0 0 573.179463z\" fill=\"#4674CE\" p-id=\"11065\"></path><path d=\"M301.2451 610.39891v116.310767H442.911615v-116.310767h45.3612v277.28487H442.911615v-122.824171h-141.666515v122.824171H256.814387V610.39891zM747.413206 610.39891v38.847796h-90.722399v238.437074h-46.524308V649.246706h-90.722398v-38.847796zM986.315523 610.39891v38.847796h-90.955021v238.437074h-46.524307V649.246706h-89.791913v-38.847796zM1134.262819 610.39891c66.762381 0 100.492503 28.379827 100.492504 84.90686s-33.730123 85.837347-101.42299 85.837347h-69.786461v106.540663h-46.524307V610.39891z m-69.78646 131.89641h66.064516a74.438891 74.438891 0 0 0 44.198092-10.70059 43.732849 43.732849 0 0 0 13.957292-36.28896 41.639255 41.639255 0 0 0-14.422536-35.358473 71.647433 71.647433 0 0 0-43.732848-10.700591h-65.831895z\" fill=\"#FFFFFF\" p-id=\"11066\"></path></svg>";
    }

    @Override
    public List<NodeParamIn> getPropertyParamsIns() {
        return paramsIns;
    }

    @Override
    public List<NodeParamOut> getPropertyParamsOuts() {
        return paramsOuts;
    }
}
