/*
 * Static in-memory store shared by the flow engine. Design data (nodes, relations and parameter
 * definitions) is keyed by API id. Per-run data (execution nodes and query, header and body
 * parameters) is keyed by instance id, and global properties are keyed by their code. A
 * per-instance counter tracks a run's lifetime: when finishRunningNode brings it to zero, success
 * is published if no node failed. The run's per-instance entries are then dropped once queued API
 * and log messages have been handled.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.ApiHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.PropertiesVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.SubscribePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecApiPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecLogPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecNodePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流程运行的内存数据：
 * 按接口id存已发布的节点、关系、出入参；按实例id存一次运行的节点和请求参数，运行结束后移除；全局参数按编码存
 */
public class DataBus {

    /**
     * Single shared publishers returned by the getters below.
     */
    private static final ProcessExecApiPublish API_PUBLISH = new ProcessExecApiPublish();
    private static final ProcessExecNodePublish NODE_EXEC_PUBLISH = new ProcessExecNodePublish();
    private static final ProcessExecLogPublish NODE_LOG_PUBLISH = new ProcessExecLogPublish();

    /**
     * ConcurrentHashMap rejects null keys and values, so ids and lists passed to the setters must
     * be non-null. Getters return null for an unknown id, and setters replace the whole list
     * rather than merging.
     */
    private static final Map<String, List<TaskNode>> TASK_NODE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeRelation>> TASK_NODE_RELATION_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeParamIn>> TASK_NODE_PARAMS_IN_MAP = new ConcurrentHashMap<>();
    private static final Map<String, List<TaskNodeParamOut>> TASK_NODE_PARAMS_OUT_MAP = new ConcurrentHashMap<>();

    /**
     * Per-run maps, removed together by finishRunningNode when the instance's counter reaches
     * zero.
     */
    private static final Map<String, List<ExecNode>> EXEC_NODE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> QUERY_PARAMS_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> HEADER_PARAMS_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> BODY_PARAMS_MAP = new ConcurrentHashMap<>();

    /**
     * 按实例id存已发布、尚未执行完的节点数
     */
    private static final Map<String, AtomicInteger> RUNNING_NODE_MAP = new ConcurrentHashMap<>();

    /**
     * Global properties filled by PropertiesInfoLoader; a later property with the same code
     * replaces the earlier one.
     */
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

    public static void setTaskNodeParamsInList(String apiId, List<TaskNodeParamIn> paramInList) {
        TASK_NODE_PARAMS_IN_MAP.put(apiId, paramInList);
    }

    public static void removeTaskNodeParamsInList(String apiId) {
        TASK_NODE_PARAMS_IN_MAP.remove(apiId);
    }

    public static List<TaskNodeParamOut> getTaskNodeParamsOutList(String apiId) {
        return TASK_NODE_PARAMS_OUT_MAP.get(apiId);
    }

    public static void setTaskNodeParamsOutList(String apiId, List<TaskNodeParamOut> paramOutList) {
        TASK_NODE_PARAMS_OUT_MAP.put(apiId, paramOutList);
    }

    public static void removeTaskNodeParamsOutList(String apiId) {
        TASK_NODE_PARAMS_OUT_MAP.remove(apiId);
    }

    /**
     * Returns the stored list itself, so result changes made on its nodes are what
     * finishRunningNode's status check reads.
     */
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

    /**
     * Creates the counter on first use, so the first node of an instance makes it 1. Each
     * increment must happen before the matching finishRunningNode, or the count can reach zero
     * while nodes remain.
     */
    public static void addRunningNode(String instanceId) {
        RUNNING_NODE_MAP.computeIfAbsent(instanceId, k -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * 节点执行完；实例没有待执行的节点时运行结束：没有节点执行失败则发布接口执行成功，
     * 等已发布的接口消息、日志消息处理完后移除该实例的数据
     */
    public static void finishRunningNode(String apiId, String instanceId) {
        // decrementAndGet is atomic, so exactly one caller sees zero and runs the end-of-run
        // steps. Example: two added nodes give 2, the first finish leaves 1, and the second
        // reaches 0.
        if (RUNNING_NODE_MAP.get(instanceId).decrementAndGet() == 0) {
            // Removed so a later addRunningNode with the same id starts a fresh counter.
            RUNNING_NODE_MAP.remove(instanceId);
            // Success is published only when no node's result is 执行失败; a failed node has already
            // posted its own API error from ProcessExecNodeSubscriber.
            if (EXEC_NODE_MAP.get(instanceId).stream().noneMatch(node -> node.getNodeExecResult().getRunStatus() == RunStatusEnum.执行失败)) {
                API_PUBLISH.publicMessageByAsync(ApiHandlerMsgDto.ok(apiId, instanceId));
            }
            SubscribePublish bus = SubscribePublish.getSubscribePublish();
            // Nested waits: the cleanup is queued behind every API message queued so far,
            // including the success just published. Once that is reached, it is queued behind
            // every log message queued by then, so subscribers still find this instance's
            // parameters and nodes.
            bus.runAfterMessages(MsgTypeEnum.API_MSG.getType(), () -> bus.runAfterMessages(MsgTypeEnum.LOG_MSG.getType(), () -> {
                // API-keyed design data is kept; only the per-run entries go.
                EXEC_NODE_MAP.remove(instanceId);
                QUERY_PARAMS_MAP.remove(instanceId);
                HEADER_PARAMS_MAP.remove(instanceId);
                BODY_PARAMS_MAP.remove(instanceId);
            }));
        }
    }

    /**
     * Null when no property has this code.
     */
    public static PropertiesVo getProperty(String propertiesCode) {
        return PROPERTY_MAP.get(propertiesCode);
    }

    /**
     * The code is the key, so a null code fails with a NullPointerException.
     */
    public static void setProperty(PropertiesVo property) {
        PROPERTY_MAP.put(property.getPropertiesCode(), property);
    }
}
