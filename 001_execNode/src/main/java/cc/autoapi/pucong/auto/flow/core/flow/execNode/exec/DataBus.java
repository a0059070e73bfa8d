package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.PropertiesVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecApiPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecLogPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecNodePublish;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程运行的内存数据：
 * 按接口id存已发布的节点、关系、出入参；按实例id存一次运行的节点和请求参数；全局参数按编码存
 */
public class DataBus {

    private static final ProcessExecApiPublish API_PUBLISH = new ProcessExecApiPublish();
    private static final ProcessExecNodePublish NODE_EXEC_PUBLISH = new ProcessExecNodePublish();
    private static final ProcessExecLogPublish NODE_LOG_PUBLISH = new ProcessExecLogPublish();

    private static final Map<String, List<TaskNode>> TASK_NODE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeRelation>> TASK_NODE_RELATION_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeParamIn>> TASK_NODE_PARAMS_IN_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeParamOut>> TASK_NODE_PARAMS_OUT_MAP = new ConcurrentHashMap<>();

    private static final Map<String, List<ExecNode>> EXEC_NODE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> QUERY_PARAMS_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> HEADER_PARAMS_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> BODY_PARAMS_MAP = new ConcurrentHashMap<>();

    private static final Map<String, PropertiesVo> PROPERTY_MAP = new ConcurrentHashMap<>();

    public static ProcessExecApiPublish getApiPublish() {
        return API_PUBLISH;
    }

    public static ProcessExecNodePublish getNodeExecPublish() {
        return NODE_EXEC_PUBLISH;
    }

    public static ProcessExecLogPublish getNodeLogPublish() {
        return NODE_LOG_PUBLISH;
    }

    public static List<TaskNode> getTaskNodeList(String apiId) {
        return TASK_NODE_MAP.get(apiId);
    }

    public static void setTaskNodeList(String apiId, List<TaskNode> taskNodeList) {
        TASK_NODE_MAP.put(apiId, taskNodeList);
    }

    public static void removeTaskNodeList(String apiId) {
        TASK_NODE_MAP.remove(apiId);
    }

    public static List<TaskNodeRelation> getTaskNodeRelationList(String apiId) {
        return TASK_NODE_RELATION_MAP.get(apiId);
    }

    public static void setTaskNodeRelationList(String apiId, List<TaskNodeRelation> taskNodeRelationList) {
        TASK_NODE_RELATION_MAP.put(apiId, taskNodeRelationList);
    }

    public static void removeTaskNodeRelationList(String apiId) {
        TASK_NODE_RELATION_MAP.remove(apiId);
    }

    public static List<TaskNodeParamIn> getTaskNodeParamsInList(String apiId) {
        return TASK_NODE_PARAMS_IN_MAP.get(apiId);
    }

    public static void setExeNodeParamsInList(String apiId, List<TaskNodeParamIn> paramInList) {
        TASK_NODE_PARAMS_IN_MAP.put(apiId, paramInList);
    }

    public static void removeTaskNodeParamsInList(String apiId) {
        TASK_NODE_PARAMS_IN_MAP.remove(apiId);
    }

    public static List<TaskNodeParamOut> getTaskNodeParamsOutList(String apiId) {
        return TASK_NODE_PARAMS_OUT_MAP.get(apiId);
    }

    public static void setExeNodeParamsOutList(String apiId, List<TaskNodeParamOut> paramOutList) {
        TASK_NODE_PARAMS_OUT_MAP.put(apiId, paramOutList);
    }

    public static void removeTaskNodeParamsOutList(String apiId) {
        TASK_NODE_PARAMS_OUT_MAP.remove(apiId);
    }

    public static List<ExecNode> getExecNodeList(String instanceId) {
        return EXEC_NODE_MAP.get(instanceId);
    }

    public static void setExecNodeList(String instanceId, List<ExecNode> execNodeList) {
        EXEC_NODE_MAP.put(instanceId, execNodeList);
    }

    public static Map<String, Object> getQueryParams(String instanceId) {
        return QUERY_PARAMS_MAP.get(instanceId);
    }

    public static void setQueryParams(String instanceId, Map<String, Object> queryParams) {
        QUERY_PARAMS_MAP.put(instanceId, queryParams);
    }

    public static Map<String, String> getHeaderParamMap(String instanceId) {
        return HEADER_PARAMS_MAP.get(instanceId);
    }

    public static void setHeaderParamMap(String instanceId, Map<String, String> headerParams) {
        HEADER_PARAMS_MAP.put(instanceId, headerParams);
    }

    public static Map<String, Object> getBodyParamMap(String instanceId) {
        return BODY_PARAMS_MAP.get(instanceId);
    }

    public static void setBodyParamMap(String instanceId, Map<String, Object> bodyParams) {
        BODY_PARAMS_MAP.put(instanceId, bodyParams);
    }

    public static PropertiesVo getProperty(String propertiesCode) {
        return PROPERTY_MAP.get(propertiesCode);
    }

    public static void setProperty(PropertiesVo property) {
        PROPERTY_MAP.put(property.getPropertiesCode(), property);
    }
}
