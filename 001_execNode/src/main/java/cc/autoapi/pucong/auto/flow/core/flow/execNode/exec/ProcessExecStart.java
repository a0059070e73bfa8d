package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.ApiHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNodeFor;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNodeProcess;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.SubscribePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.subscribe.ProcessExecApiSubscriber;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.subscribe.ProcessExecNodeSubscriber;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.NodeTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * 启动一次流程运行：从开始节点起，节点执行完成后通过消息总线推动下一节点
 */
public class ProcessExecStart {

    /**
     * Result futures by instance id. complete removes the entry.
     */
    private static final Map<String, CompletableFuture<ApiExecResult>> RUN_FUTURE_MAP = new ConcurrentHashMap<>();

    static {
        // Runs once when the class loads. The node and API handlers are on the bus before the
        // first run and are not added again per run.
        SubscribePublish.getSubscribePublish().subscribe(new ProcessExecNodeSubscriber());
        SubscribePublish.getSubscribePublish().subscribe(new ProcessExecApiSubscriber());
    }

    private final String apiId;
    private final String instanceId;
    private final Map<String, Object> queryMap;
    private final Map<String, String> headerMap;
    private final Map<String, Object> bodyMap;

    public ProcessExecStart(String apiId, String instanceId, Map<String, Object> queryMap, Map<String, String> headerMap,
                            Map<String, Object> bodyMap) {
        this.apiId = apiId;
        this.instanceId = instanceId;
        this.queryMap = queryMap;
        this.headerMap = headerMap;
        this.bodyMap = bodyMap;
    }

    /**
     * 开始运行
     *
     * @return 运行结束时完成的结果
     */
    public Future<ApiExecResult> startFuture() {
        List<TaskNode> taskNodeList = DataBus.getTaskNodeList(apiId);
        if (taskNodeList == null || taskNodeList.isEmpty()) {
            throw new AutoDesignException("该接口未发布，接口id：" + apiId);
        }
        // The start node is the first node, in list order, that no relation points to. Relations
        // must be published for this api. Example: relations start→a and a→b give targets {a, b},
        // so start is chosen.
        Set<String> nodeToIds = DataBus.getTaskNodeRelationList(apiId).stream().map(TaskNodeRelation::getNodeToId).collect(Collectors.toSet());
        TaskNode startNode = taskNodeList.stream().filter(node -> !nodeToIds.contains(node.getUuid())).findFirst()
                .orElseThrow(() -> new AutoDesignException("找不到开始节点，接口id：" + apiId));

        List<ExecNode> execNodeList = new ArrayList<>();
        // Each run builds its own exec nodes, so runs of one api share no node state.
        for (TaskNode taskNode : taskNodeList) {
            if (NodeTypeEnum.FOR.getKey().equals(taskNode.getNodeType())) {
                execNodeList.add(new ExecNodeFor(taskNode));
            } else if (NodeTypeEnum.PROCESS.getKey().equals(taskNode.getNodeType())) {
                execNodeList.add(new ExecNodeProcess(taskNode));
            } else {
                execNodeList.add(new ExecNode(taskNode));
            }
        }
        // Stored before any message is published, because the node subscriber looks the run up by
        // instance id.
        DataBus.setExecNodeList(instanceId, execNodeList);
        DataBus.setQueryParams(instanceId, queryMap);
        DataBus.setHeaderParamMap(instanceId, headerMap);
        DataBus.setBodyParamMap(instanceId, bodyMap);

        CompletableFuture<ApiExecResult> future = new CompletableFuture<>();
        // Registered before the first message, so even a run that ends at once finds its future.
        RUN_FUTURE_MAP.put(instanceId, future);
        DataBus.getApiPublish().publicMessageByAsync(ApiHandlerMsgDto.start(apiId, instanceId));
        // The start node is counted before its message is published, so the count cannot reach
        // zero first.
        DataBus.addRunningNode(instanceId);
        DataBus.getNodeExecPublish().publicMessageByAsync(new NodeHandlerMsgDto(apiId, instanceId, startNode.getUuid()));
        return future;
    }

    /**
     * 运行结束，完成该实例的结果
     */
    public static void complete(String instanceId, ApiExecResult result) {
        // remove completes each instance at most once. A later result for the same instance, such
        // as a second node error, is ignored.
        CompletableFuture<ApiExecResult> future = RUN_FUTURE_MAP.remove(instanceId);
        if (future != null) {
            future.complete(result);
        }
    }

    /**
     * 运行的返回值：未跳过的节点中所有标记为返回值的出参
     */
    public static JSONObject getResultData(String instanceId) {
        // Must be read before the run's data is removed. When two returned nodes share a param
        // code, the later node in list order wins.
        JSONObject data = new JSONObject();
        for (ExecNode execNode : DataBus.getExecNodeList(instanceId)) {
            if (execNode.getNodeExecResult().getRunStatus() == RunStatusEnum.已跳过) {
                continue;
            }
            for (ExecParamOut execParamOut : execNode.getParamOutList()) {
                if (Boolean.TRUE.equals(execParamOut.getReturnValue())) {
                    data.put(execParamOut.getParamCode(), execParamOut.getDateValue());
                }
            }
        }
        return data;
    }
}
