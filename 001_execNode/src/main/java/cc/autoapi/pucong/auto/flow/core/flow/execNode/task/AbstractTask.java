/*
 * Base class for one executable node of a flow run. handle, reached through call, either marks the
 * node ignored, or logs its inputs, runs preHandle, the subclass's run and afterHandle, marks it
 * OK and logs its outputs; in both cases it then hands control to the following nodes. State is
 * shared through DataBus: apiId keys the flow definition (task nodes, relations, parameter
 * definitions) and instanceId keys the per-run data (execution nodes and request query, body and
 * header maps). Subclasses resolve inputs with checkAndSetParamsValue, write outputs with
 * setParamOutValue, and describe themselves through the abstract definition and name methods. A
 * next node is published once, after all its parents have succeeded or been skipped, under a lock
 * on the run's execution node list.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.PropertiesVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.log.LogNodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.NodeExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecLogPublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.publish.ProcessExecNodePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.LogLevelTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.NodeTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.DataValueUtils;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements InterfaceTask<Boolean> so an instance can be submitted as a Callable; the Boolean is
 * only a completion flag.
 */
public abstract class AbstractTask implements InterfaceTask<Boolean> {
    private static final Logger log = LoggerFactory.getLogger(AbstractTask.class);
    /**
     * Run instance id. Every DataBus lookup of execution nodes and request parameter maps uses it,
     * so it must be set before handle runs.
     */
    private String instanceId;
    /**
     * Flow definition id, used for DataBus lookups of task nodes, relations and parameter
     * definitions, and stamped on every log and node message.
     */
    private String apiId;
    /**
     * The runtime node this task executes. handle, both logs and all parameter access read it, so
     * setExecNode must be called before call or handle.
     */
    private ExecNode execNode;

    public final ExecNode getExecNode() {
        return execNode;
    }

    public final void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public final String getInstanceId() {
        return instanceId;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    /**
     * The header, query and body getters only forward to DataBus with this run's instanceId.
     */
    public final Map<String, String> getHeaderParamMap() {
        return DataBus.getHeaderParamMap(this.instanceId);
    }

    public final Map<String, Object> getQueryParams() {
        return DataBus.getQueryParams(this.instanceId);
    }

    public final Map<String, Object> getBodyParamMap() {
        return DataBus.getBodyParamMap(this.instanceId);
    }




    public final void setExecNode(ExecNode execNode) {
        this.execNode = execNode;
    }



    @Override
    public final Boolean call() {
        // Returns true whenever handle completes; any exception thrown by handle propagates out of
        // call instead, for example into the Future of an executor.
        handle();
        return true;
    }


    @Override
    final public void handle() {
        Boolean isIgnore = this.execNode.getIsIgnore();
        // Ignored nodes skip both logs and all three hooks but still reach publish2NextNode, so
        // their successors can still be released.
        if (isIgnore){
            // 无法执行，标识无法执行
            this.execNode.setNodeExecResultIgnore();

        }else{
            // Inputs are logged before preHandle and run, so the logged resolved values are those
            // present on entry, not values a hook sets later.
            printInLog();
            preHandle();
            run();
            afterHandle();
            // The OK result is set only after afterHandle returns. An exception in any earlier
            // step leaves it unset and also skips the publish below, so no successor is released
            // from this call.
            this.execNode.setNodeExecResultOk();
            printOutLog();
        }
        // 处理完成发布消息
        publish2NextNode();
    }

    /**
     * Builds a pretty-printed JSON object whose single key holds one entry per input parameter:
     * code, configured value, resolved value, required label, source label, position name and data
     * type name. It sends that entry list asynchronously as an INFO log tagged with the api,
     * instance and node ids.
     */
    private void printInLog() {


        List<ExecParamIn> execNodeParamInList = this.execNode.getParamInList();
        JSONArray mess = new JSONArray();
        for (ExecParamIn execParamIn : execNodeParamInList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paramCode", execParamIn.getParamCode());
            jsonObject.put("参数值", execParamIn.getParamValue());
            jsonObject.put("值", execParamIn.getDateValue());
            jsonObject.put("是否必填", execParamIn.getNeedValue() ? "必填" : "选填");
            jsonObject.put("参数类型", getParamDataType(execParamIn.getParamDataType()));
            // Position is optional here; a null position is logged as null instead of calling
            // name().
            jsonObject.put("参数位置", execParamIn.getParamPosition() == null ? null : execParamIn.getParamPosition().name());
            jsonObject.put("数据类型", execParamIn.getDateType().getName());
            mess.add(jsonObject);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("输入参数",mess );
        String jsonString = jsonObject.toJSONString(JSONWriter.Feature.PrettyFormat);

        ProcessExecLogPublish nodeLogPublish = DataBus.getNodeLogPublish();

        nodeLogPublish.publicMessageByAsync(LogNodeHandlerMsgDto.log(this.apiId,this.instanceId,this.execNode.getUuid()
                ,this.execNode.getInstanceNodeId(), LogLevelTypeEnum.INFO,jsonString));

    }

    /**
     * Uses the same log format as printInLog, but for outputs: code, current value, return-value
     * flag, loop-break flag and data type name. It runs only after the node has been marked OK.
     */
    private void printOutLog() {
        List<ExecParamOut> paramOutList = this.execNode.getParamOutList();

        JSONArray mess = new JSONArray();
        for (ExecParamOut execParamOut : paramOutList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paramCode", execParamOut.getParamCode());
            jsonObject.put("值", execParamOut.getDateValue());
            jsonObject.put("是否是流程返回值", execParamOut.getReturnValue());
            jsonObject.put("是否循环结束", execParamOut.getIsBreakParams());
            jsonObject.put("数据类型", execParamOut.getDateType().getName());
            mess.add(jsonObject);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("输出参数",mess );
        String jsonString = jsonObject.toJSONString(JSONWriter.Feature.PrettyFormat);
        ProcessExecLogPublish nodeLogPublish = DataBus.getNodeLogPublish();

        nodeLogPublish.publicMessageByAsync(LogNodeHandlerMsgDto.log(this.apiId,this.instanceId,this.execNode.getUuid()
                ,this.execNode.getInstanceNodeId(), LogLevelTypeEnum.INFO,jsonString));
    }



    /**
     * Node-specific work supplied by each subclass. It runs between preHandle and afterHandle and
     * can store results through setParamOutValue.
     */
    abstract public void run();


    /**
     * 校验并设置参数值
     *
     */
    public final void checkAndSetParamsValue() {
        // Resolves each input parameter in list order, checks the required ones and stores the
        // converted value on the parameter. The first failing parameter throws
        // AutoDesignException, and the parameters after it are left untouched.
        List<ExecParamIn> execNodeParamInList = this.execNode.getParamInList();
        for (ExecParamIn execParamIn : execNodeParamInList) {
            String paramCode = execParamIn.getParamCode();
            Boolean needValue = execParamIn.getNeedValue();
            DataTypeEnum dateType = execParamIn.getDateType();
            Object dateValue = null;
            // API_CONFIG nodes take values from the incoming request: the parameter's position
            // selects the query, body or header map, and paramCode is the key.
            if (NodeTypeEnum.API_CONFIG.getKey().equals(this.execNode.getNodeType())) {
                ParamPositionEnum paramPosition = execParamIn.getParamPosition();
                Map<String, Object> queryMap = DataBus.getQueryParams(this.instanceId);
                Map<String, Object> bodyMap = DataBus.getBodyParamMap(this.instanceId);
                Map<String, String> headerMap = DataBus.getHeaderParamMap(this.instanceId);
                switch (paramPosition) {
                    case QUERY:
                        dateValue = queryMap.get(paramCode);
                        break;
                    case BODY:
                        dateValue = bodyMap.get(paramCode);
                        break;
                    case HEADER:
                        dateValue = headerMap.get(paramCode);
                        break;
                    // Any position other than QUERY, BODY or HEADER is rejected.
                    default:
                        throw new AutoDesignException("传入参数位置错误");
                }
            } else {

                String paramValue = execParamIn.getParamValue();
                // Other node types read the configured paramValue. A blank value fails when the
                // parameter is required; for an optional parameter it is skipped without
                // conversion, so its value is not set here.
                if (StringUtils.isBlank(paramValue) && needValue) {
                    throw new AutoDesignException("节点参数配置错误，节点参数为必填项，请检查节点参数配置:" + paramCode);
                }
                if (StringUtils.isBlank(paramValue) && !needValue) {
                    continue;
                }
                Integer paramDataType = execParamIn.getParamDataType();
                // Source type 1 refers to another parameter. paramValue is a JSON array whose
                // element at index 1 is that parameter's uuid; for example ["a","b"] yields "b".
                if (paramDataType == 1) {
                    // 值来源接口,uuid 与其他节点配置的uuid匹配
                    String paramValueId = JSONArray.parseArray(paramValue).getString(1);
                    if (StringUtils.isBlank(paramValueId) && needValue) {
                        throw new AutoDesignException("节点参数配置错误，节点参数为必填项，请检查节点参数配置:" + paramCode);
                    }
                    // The itemKey and itemValue ids skip the lookup, the required checks and the
                    // conversion entirely.
                    if ("itemKey".equals(paramValueId) ||
                            "itemValue".equals(paramValueId) ) {
                        // 遍历从每次遍历中获取即可
                        continue;
                    }
                    // The uuid is matched first against the flow's output parameter definitions
                    // and then against its input definitions. The value is read from this run's
                    // execution node that owns the match. If neither list matches, the value stays
                    // null and the required check below decides.
                    List<TaskNodeParamOut> taskNodeParamsOutList = DataBus.getTaskNodeParamsOutList(this.apiId);
                    TaskNodeParamOut taskNodeParamOut = taskNodeParamsOutList.stream().filter(s -> s.getUuid().equals(paramValueId)).findFirst().orElse(null);
                    if (taskNodeParamOut != null) {
                        // The owning node must be present in this run's execution node list,
                        // because getExecNodeById returns null when no node matches.
                        ExecNode execNodeById = getExecNodeById(taskNodeParamOut.getApiNodeId());
                        dateValue = execNodeById.getParamOutValue(taskNodeParamOut.getParamCode());
                    } else {
                        List<TaskNodeParamIn> taskNodeParamsInList = DataBus.getTaskNodeParamsInList(this.apiId);
                        TaskNodeParamIn taskNodeParamIn = taskNodeParamsInList.stream().filter(s -> s.getUuid().equals(paramValueId)).findFirst().orElse(null);
                        if (taskNodeParamIn != null) {
                            ExecNode execNodeById = getExecNodeById(taskNodeParamIn.getApiNodeId());
                            dateValue = execNodeById.getParamInValue(taskNodeParamIn.getParamCode());
                        }
                    }
                } else if (paramDataType == 0) {
                    // Type 0: the configured string itself is the value; transDataType converts it
                    // later.
                    dateValue = paramValue;
                } else if (paramDataType == 2) {
                    // 从全局读取值
                    String propertyCode = JSONArray.parseArray(paramValue).getString(1);
                    PropertiesVo property = DataBus.getProperty(propertyCode);
                    if (property == null) {
                        throw new AutoDesignException("节点参数配置错误，节点使用全局参数不存在，请检查节点参数配置:" + paramCode);
                    }
                    dateValue = property.getPropertiesValue();
                }
            }

            // Required checks on the resolved value: null fails, and a blank String fails. Values
            // of other types, such as an empty collection, pass.
            if (dateValue == null && needValue) {
                throw new AutoDesignException("节点参数配置错误，节点参数为必填项，请检查节点参数配置:" + paramCode);
            }

            if (dateValue != null && needValue) {
                if (dateValue instanceof String) {
                    if (StringUtils.isBlank(dateValue.toString())){
                        throw new AutoDesignException("节点参数配置错误，节点参数为必填项，请检查节点参数配置:" + paramCode);
                    }
                }
            }

            // Converts the value to the declared data type. An optional parameter whose lookup
            // found nothing also reaches this line, with null.
            execParamIn.setDateValue(DataValueUtils.transDataType(paramCode, dateType, dateValue));
        }


    }

    /**
     * 根据参数编码获取参数
     *
     * @param paramCode 参数编码
     */
    public final ExecParamOut getParamOutInfo(String paramCode) {
        // Rebuilds a code-to-parameter map on every call. Duplicate parameter codes make
        // Collectors.toMap throw IllegalStateException, and an unknown code returns null.
        List<ExecParamOut> taskParamOutList = this.execNode.getParamOutList();
        Map<String, ExecParamOut> execParamOutMap = taskParamOutList.stream().collect(Collectors.toMap(ExecParamOut::getParamCode, s -> s));
        return execParamOutMap.get(paramCode);
    }

    /**
     * 根据参数编码获取参数
     *
     * @param paramCode 参数编码
     */
    public final ExecParamIn getParamInInfo(String paramCode) {
        // Same per-call map and rules as getParamOutInfo, applied to the input parameters.
        List<ExecParamIn> taskParamInList = this.execNode.getParamInList();
        Map<String, ExecParamIn> execParamInHashMap = taskParamInList.stream().collect(Collectors.toMap(ExecParamIn::getParamCode, s -> s));
        return execParamInHashMap.get(paramCode);
    }


    /**
     * Stores a value on the output parameter with this code; paramCode must match one of the
     * node's output parameters.
     */
    public void setParamOutValue(String paramCode, Object dataValue) {
        List<ExecParamOut> taskParamOutList = this.execNode.getParamOutList();
        Map<String, ExecParamOut> execParamOutMap = taskParamOutList.stream().collect(Collectors.toMap(ExecParamOut::getParamCode, s -> s));
        ExecParamOut execParamOut = execParamOutMap.get(paramCode);
        execParamOut.setDateValue(dataValue);
    }

    /**
     * 任务完成，发布消息给其他任务
     */
    private void publish2NextNode() {

        // Successors come from relations whose from-id is this node. A node without successors
        // ends its branch and publishes nothing.
        String nodeId = this.execNode.getUuid();
        Boolean isIgnore = this.execNode.getIsIgnore();

        // 查看他是否有下个节点，有，则发给下个节点，无查看是否有兄弟节点，有兄弟结点，必须所有兄弟结点完成，发给下一个节点，无则直接结束

        // 节点与节点之间的关系
        List<TaskNode> nextNodeList = getNextNodeList(nodeId);
        if (!nextNodeList.isEmpty()) {
            ProcessExecNodePublish nodeExecPublish = DataBus.getNodeExecPublish();
            List<TaskNode> runNodeList  = null;
            // Only a node that was not ignored lets the subclass choose successors through
            // fitterNextPublishNode. An ignored node chooses none, which leaves runNodeIdList
            // empty.
            if (!isIgnore){
                runNodeList =   fitterNextPublishNode(nextNodeList);
            }
            if (runNodeList == null){
                runNodeList = new ArrayList<>();
            }
            List<String> runNodeIdList = runNodeList.stream().map(TaskNode::getUuid).collect(Collectors.toList());

            for (TaskNode nextNode : nextNodeList) {
                String nextId = nextNode.getUuid();
                // The parents of nextId include this node itself, because a relation leads from
                // this node to nextId.
                List<TaskNode> brotherNodeList = getParentNodeList(nextId);
                Boolean finish;
                // 父节点可能在不同线程同时完成：按实例加锁检查，并把下一节点标为执行中，只发布一次
                synchronized (DataBus.getExecNodeList(this.instanceId)) {
                    NodeExecResult nextResult = getExecNodeById(nextId).getNodeExecResult();
                    finish = checkBrotherNodeFinish(brotherNodeList) && nextResult.getRunStatus() == RunStatusEnum.未执行;
                    if (finish) {
                        nextResult.setRunStatus(RunStatusEnum.执行中);
                    }
                }
                if (finish) {
                     // A running node is registered for this instance before the message is sent,
                     // so the registration always precedes the message.
                     DataBus.addRunningNode(this.instanceId);
                     // The flag is true only when this node did not choose nextId and every other
                     // parent is 已跳过. For example, an ignored node whose child has no other parent
                     // gives true; a node whose filter keeps all successors gives false.
                     nodeExecPublish.publicMessageByAsync(new NodeHandlerMsgDto(this.apiId, this.instanceId, nextId,
                             !runNodeIdList.contains(nextId) && brotherNodeList.stream().filter(p -> !p.getUuid().equals(nodeId))
                                     .allMatch(p -> getExecNodeById(p.getUuid()).getNodeExecResult().getRunStatus() == RunStatusEnum.已跳过)));
                }
            }
        }
    }

    /**
     * Turns source type 0, 1 or 2 into its log label (static value, upstream return value, global
     * parameter); any other number gives null.
     */
    private String getParamDataType(Integer paramDataType) {

        if (paramDataType == 0) {
            return "静态值";
        } else if (paramDataType == 1) {
            return "前置接口返回值";
        } else if (paramDataType == 2) {
            return "全局参数";
        }
        return null;
    }

    /**
     * Linear search of this run's execution nodes by uuid; it returns null when no node matches.
     */
    public ExecNode getExecNodeById(String nodeId) {

        List<ExecNode> execNodeList = DataBus.getExecNodeList(this.instanceId);
        return execNodeList.stream().filter(node -> node.getUuid().equals(nodeId)).findFirst().orElse(null);
    }

    /**
     * Targets are kept in relation order, and a target id with no task node in the definition is
     * dropped.
     */
    private List<TaskNode> getNextNodeList(String nodeId) {
        List<TaskNodeRelation> taskNodeRelationList = DataBus.getTaskNodeRelationList(this.apiId);
        List<String> nextNodeIdList = taskNodeRelationList.stream().filter(relation -> relation.getNodeFromId().equals(nodeId)).map(relation -> relation.getNodeToId()).collect(Collectors.toList());
        List<TaskNode> nextNodeList = new ArrayList<>();
        List<TaskNode> taskNodeList = DataBus.getTaskNodeList(this.apiId);
        Map<String, TaskNode> taskNodeMap = taskNodeList.stream().collect(Collectors.toMap(TaskNode::getUuid, s -> s));
        for (String id : nextNodeIdList) {
            TaskNode nextNode = taskNodeMap.get(id);
            if (nextNode != null) {
                nextNodeList.add(nextNode);
            }
        }

        return nextNodeList;
    }

    /**
     * 检查兄弟结点完成
     */
    private Boolean checkBrotherNodeFinish(List<TaskNode> brotherNodeList) {
        // A single parent can only be the publishing node itself, so the check passes at once
        // without reading that node's status.
        if (brotherNodeList.size() == 1) {
            return true;
        }
        // With several parents, each needs an execution node and a result whose status is 执行成功 or
        // 已跳过. The first missing node, missing result or other status returns false. For example,
        // parents at 执行成功 and 执行中 give false, so the parent that finishes later does the
        // publishing.
        for (TaskNode taskNode : brotherNodeList) {
            ExecNode execNode = getExecNodeById(taskNode.getUuid());
            if (execNode == null) {
                return false;
            }
            NodeExecResult nodeExecResult = execNode.getNodeExecResult();
            if (nodeExecResult == null) {
                return false;
            }
            if (nodeExecResult.getRunStatus() != RunStatusEnum.执行成功 && nodeExecResult.getRunStatus() != RunStatusEnum.已跳过) {
                return false;
            }

        }
        return true;
    }


    /**
     * 获取兄弟节点
     *
     * @param nodeId 下一个节点id
     */
    private List<TaskNode> getParentNodeList(String nodeId) {
        // Collects, in relation order, the task nodes that have a relation into nodeId. Each
        // parent id must exist in the task node list, because get() throws NoSuchElementException
        // otherwise.
        List<TaskNode> brotherNodeList = new ArrayList<>();
        List<TaskNode> taskNodeList = DataBus.getTaskNodeList(this.apiId);
        List<TaskNodeRelation> taskNodeRelationList = DataBus.getTaskNodeRelationList(this.apiId);
        List<String> parentNodeIds = taskNodeRelationList.stream().filter(relation -> relation.getNodeToId().equals(nodeId)).map(relation -> relation.getNodeFromId()).collect(Collectors.toList());
        for (String id : parentNodeIds) {
            TaskNode brotherNode = taskNodeList.stream().filter(node -> node.getUuid().equals(id)).findFirst().get();
            brotherNodeList.add(brotherNode);
        }
        return brotherNodeList;

    }

    /**
     * Subclasses declare their input and output parameter definitions and their display name;
     * getPropertyParamsIn and getPropertyParamsOut search these lists.
     */
    public abstract List<NodeParamIn> getPropertyParamsIns();

    public abstract List<NodeParamOut> getPropertyParamsOuts();

    public abstract String getTaskName();

    /**
     * Defaults for the description, icon, class id and auto-input flag; a subclass overrides any
     * of them to report its own.
     */
    public String getTaskDesc() {
        return "";
    };

    /**
     * The default icon is a fixed SVG markup string.
     */
    public String getTaskSvgIcon() {
        return "<svg t=\"1727020420280\" class=\"icon\" viewBox=\"0 0 1024 1024\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" p-id=\"13165\" width=\"32\" height=\"32\"><path d=\"M853.333333 896H320c-23.466667 0-42.666667-19.2-42.666667-42.666667v-128c-29.866667 2.133333-61.866667-4.266667-89.6-21.333333-38.4-25.6-61.866667-68.266667-61.866666-115.2s23.466667-91.733333 64-117.333333c25.6-17.066667 57.6-25.6 87.466666-21.333334v-128c0-23.466667 19.2-42.666667 42.666667-42.666666h128c-4.266667-32 4.266667-64 21.333333-91.733334 25.6-38.4 68.266667-61.866667 115.2-61.866666s91.733333 23.466667 117.333334 64c17.066667 27.733333 25.6 57.6 21.333333 89.6h128c23.466667 0 42.666667 19.2 42.666667 42.666666v196.266667c0 29.866667-32 51.2-59.733334 38.4l-36.266666-14.933333c-17.066667-6.4-42.666667-6.4-55.466667 4.266666-14.933333 10.666667-23.466667 25.6-23.466667 44.8 0 17.066667 8.533333 32 21.333334 42.666667s38.4 10.666667 53.333333 4.266667l38.4-17.066667c27.733333-12.8 59.733333 8.533333 59.733333 38.4V853.333333c4.266667 23.466667-14.933333 42.666667-38.4 42.666667z m-490.666666-85.333333h448v-89.6c-38.4 10.666667-78.933333 4.266667-113.066667-17.066667-38.4-25.6-61.866667-68.266667-61.866667-115.2s23.466667-91.733333 64-117.333333c34.133333-21.333333 72.533333-27.733333 110.933334-19.2V362.666667h-142.933334c-29.866667 0-51.2-32-38.4-59.733334l6.4-14.933333c8.533333-19.2 8.533333-40.533333-4.266666-55.466667-10.666667-14.933333-25.6-23.466667-44.8-23.466666-17.066667 0-32 8.533333-42.666667 21.333333s-10.666667 38.4-4.266667 53.333333l8.533334 17.066667c12.8 27.733333-8.533333 59.733333-38.4 59.733333H362.666667v142.933334c0 29.866667-32 51.2-59.733334 38.4l-12.8-4.266667c-17.066667-6.4-42.666667-6.4-55.466666 4.266667-14.933333 10.666667-23.466667 25.6-23.466667 44.8 0 17.066667 8.533333 32 21.333333 42.666666s38.4 10.666667 53.333334 4.266667l14.933333-6.4c27.733333-12.8 59.733333 8.533333 59.733333 38.4V810.666667z\" fill=\"#297AFF\" p-id=\"13166\"></path></svg>";
    };

    public String getTaskClassId(){
        return "1";
    }

    public Boolean getTaskParamInAuto(){
        return false;
    }

    /**
     * Returns the first declared input definition with this code, or null. getPropertyParamsIns is
     * called again for every lookup.
     */
    public NodeParamIn getPropertyParamsIn(String paramCode) {

        List<NodeParamIn> paramsIns = getPropertyParamsIns();
        return paramsIns.stream().filter(item -> item.getParamCode().equals(paramCode)).findFirst().orElse(null);

    }

    /**
     * Same lookup over the declared output definitions.
     */
    public NodeParamOut getPropertyParamsOut(String paramCode) {
        List<NodeParamOut> paramsOuts = getPropertyParamsOuts();
        return paramsOuts.stream().filter(item -> item.getParamCode().equals(paramCode)).findFirst().orElse(null);

    }


}
