/*
 * Runs another flow as a child step of the current flow and copies the child's result onto this
 * node's outputs. run first checks that the node names a child process id and that the child's
 * node list holds an API or cron entry node. It then calls processExec, which sorts this node's
 * inputs into query, header and body maps by position and starts the child under a fresh random
 * instance id. run waits up to 30 seconds on the returned future. On success the child's data must
 * convert to a JSON object whose keys fill this node's declared outputs; on failure the child's
 * error log is rethrown.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNodeProcess;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.ProcessExecStart;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.NodeTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.AbstractTask;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 运行子流程 调用子流程
 */
public class ProcessTask extends AbstractTask {
    private static final Logger log = LoggerFactory.getLogger(ProcessTask.class);
    /**
     * Property parameter lists reported for this component; both start empty and nothing in this
     * class adds to them.
     */
    private List<NodeParamIn> paramsIns = new ArrayList<>();
    private List<NodeParamOut> paramsOuts = new ArrayList<>();

    @Override
    public void run() {
        // The cast requires the node bound to this task to be a process node; any other node type
        // fails here with ClassCastException before any checks run.
        ExecNodeProcess execNode = (ExecNodeProcess) getExecNode();
        String processId = execNode.getProcessId();
        if (StringUtils.isBlank(processId)) {
            throw new AutoDesignException("执行子流程为空！,节点名称：" + execNode.getNodeName());
        }
        List<TaskNode> taskNodeList = DataBus.getTaskNodeList(processId);
        // The child must contain an entry node of API or cron type; only its presence is checked,
        // and the child is started by process id, not through this node.
        TaskNode taskNode = taskNodeList.stream().filter(node -> NodeTypeEnum.API_CONFIG.getKey().equals(node.getNodeType()) || NodeTypeEnum.CRON_CONFIG.getKey().equals(node.getNodeType())).findFirst().orElse(null);
        if (taskNode == null) {
            throw new AutoDesignException("找不到子流程！,节点名称：" + execNode.getNodeName());
        }
        //开始执行
        Future<ApiExecResult> apiExecResultFuture = processExec(processId);
        ApiExecResult result = null;
        try {
            // Blocks the current task for at most 30 seconds. A timeout, an interruption or an
            // exception thrown by the child all land in the catch, where the full stack trace is
            // logged but only the message is rethrown.
            result = apiExecResultFuture.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("执行子流程异常: ", e);
            throw new AutoDesignException("执行子流程异常:" + e.getMessage());
        }

        //判断执行的结果
        RunStatusEnum runStatus = result.getRunStatus();
        List<ExecParamOut> paramOutList = execNode.getParamOutList();
        // Only success and failure are handled; for any other status the method returns normally
        // without setting any output.
        if (runStatus == RunStatusEnum.执行成功) {
            Object data = result.getData();
            // JSON.toJSON turns maps and beans into a JSONObject, so a child returning a list or a
            // scalar is rejected. Example: data {"a":1,"b":2} with declared outputs a and c sets a
            // to 1 and c to null, while b is ignored.
            Object parse = JSON.toJSON(data);
            if (!(parse instanceof JSONObject)) {
                throw new AutoDesignException("子流程输出参数错误，只能是对象");
            }
            JSONObject jsonObject = (JSONObject) parse;
            for (ExecParamOut execParamOut : paramOutList) {
                String paramCode = execParamOut.getParamCode();
                setParamOutValue(paramCode, jsonObject.get(paramCode));
            }
        } else if (runStatus == RunStatusEnum.执行失败) {
            throw new AutoDesignException(result.getErrorLog());
        }
    }

    /**
     * Builds the request for the child run and starts it without waiting; the caller decides how
     * long to block on the returned future. An empty or missing node list for the process id is
     * reported as an unpublished service.
     */
    public Future<ApiExecResult> processExec(String processId) {
        List<TaskNode> taskNodeList = DataBus.getTaskNodeList(processId);
        ExecNode execNode = getExecNode();
        if (taskNodeList == null || taskNodeList.size() == 0) {
            String nodeName = execNode.getNodeName();
            throw new AutoDesignException("该子流程的服务未发布，节点名称：" + nodeName);
        }
        List<ExecParamIn> paramInList = execNode.getParamInList();
        // Each input lands in exactly one of these maps according to its position; two inputs with
        // the same code and position keep the last value.
        Map<String, Object> queryMap = new HashMap<String, Object>(16);
        Map<String, String> headerMap = new HashMap<String, String>(16);
        Map<String, Object> bodyMap = new HashMap<String, Object>(16);
        for (ExecParamIn execParamIn : paramInList) {
            String paramCode = execParamIn.getParamCode();
            Object dateValue = execParamIn.getDateValue();
            ParamPositionEnum paramPosition = execParamIn.getParamPosition();
            switch (paramPosition) {
                case QUERY:
                    queryMap.put(paramCode, dateValue);
                    break;
                case BODY:
                    bodyMap.put(paramCode, dateValue);
                    break;
                case HEADER:
                    // Header values are stored as their toString form, while query and body
                    // entries keep the original objects.
                    headerMap.put(paramCode, dateValue.toString());
                    break;
                default:
                    // Reached for any position other than the three handled ones; switching on a
                    // null position would throw NullPointerException before this point.
                    throw new AutoDesignException("传入参数位置错误");
            }
        }
        // A new UUID per call, so each start of the child is a separate instance even for the same
        // process id.
        String instanceId = UUID.randomUUID().toString();
        ProcessExecStart processExecStart = new ProcessExecStart(processId, instanceId, queryMap, headerMap, bodyMap);
        return processExecStart.startFuture();
    }

    @Override
    public String getTaskName() {
        return "子流程执行";
    }

    @Override
    public String getTaskDesc() {
        // User-facing description: the component holds a processId property and stays running
        // until the child run finishes.
        return "本组件有processId属性，是子流程的id，执行该组件会启动执行一个子流程，且会等待子流程执行完成，本组件状态才会变为执行完成。";
    }

    @Override
    public String getTaskSvgIcon() {
        // Inline SVG markup returned as the component's icon.
        return """
                <svg t="1727021052817" class="icon" viewBox="0 0 1189 1024" version="1.1" xmlns="http://www.w3.org/2000/svg" p-id="59773" width="32" height="32"><path d="M253.58081468 674.00447026l304.37453425-151.86821817 45.94332584 92.20570415-304.37453427 151.86821585-45.94332582-92.20570183z m0 0" fill="#87E8DE" p-id="59774"></path><path d="M535.30273615 533.62208473L895.51117353 209.785446l68.91498877 76.57221049-360.52748753 323.83663874-68.59593862-76.5722105z m0 0" fill="#87E8DE" p-id="59775"></path><path d="M551.57433004 610.19429523l56.79105585-86.14373764 344.25589365 226.84517333-56.79105585 86.14373535-344.25589365-226.84517104z m0 0" fill="#87E8DE" p-id="59776"></path><path d="M424.91113269 573.184394c0 51.68624214 27.43837634 99.22482096 72.10549935 125.06794203s99.54387346 25.84312106 144.2109941 0c44.66712298-25.84312106 72.10549702-73.3817022 72.10549703-125.06794203s-27.43837634-99.22482096-72.10549703-125.06794436-99.54387346-25.84312106-144.2109941 0c-44.34807053 25.84312106-72.10549702 73.3817022-72.10549935 125.06794436z m0 0M172.54189073 944.24055911c-92.84380438 0-170.05411518-77.21031077-170.05411517-170.05411518s77.21031077-170.05411518 170.05411517-170.05411517 170.05411518 77.21031077 170.05411748 170.05411517c-5.10481373 92.52475427-77.21031077 170.05411518-170.05411748 170.05411518z m0-231.94998476c-36.0527485 0-67.00068334 30.94793478-67.00068336 67.00068335 0 36.0527485 30.94793478 67.00068334 67.00068336 67.00068329 36.0527485 0 67.00068334-30.94793478 67.00068561-67.00068329 0-36.0527485-30.94793478-67.00068334-67.00068561-67.00068335zM1017.70765972 336.1295932c-92.84380438 0-170.05411518-77.21031077-170.05411746-170.05411517S925.1829055-3.97863943 1017.70765972-3.97863943c92.84380438 0 170.05411518 77.21031077 170.05411518 170.05411746s-77.52936321 170.05411518-170.05411518 170.05411517z m0-231.94998476c-36.0527485 0-67.00068334 30.94793478-67.00068562 67.00068333 0 36.0527485 30.94793478 67.00068334 67.00068562 67.00068332 36.0527485 0 67.00068334-30.94793478 67.00068333-67.00068332 0-41.15756225-30.94793478-67.00068334-67.00068333-67.00068333z m0 922.37607745c-92.84380438 0-170.05411518-77.21031077-170.05411746-170.05411514s77.52936321-170.05411518 170.05411746-170.05411744c92.84380438 0 170.05411518 77.21031077 170.05411518 170.05411744S1110.23241168 1026.55568589 1017.70765972 1026.55568589z m0-237.05480076c-36.0527485 0-67.00068334 30.94793478-67.00068562 67.00068562 0 36.0527485 30.94793478 67.00068334 67.00068562 67.00068333 36.0527485 0 67.00068334-30.94793478 67.00068333-67.00068333 0-36.0527485-30.94793478-67.00068334-67.00068333-67.00068562z m0 0" fill="#13C2CC" p-id="59777"></path></svg>""";
    }

    @Override
    public List<NodeParamIn> getPropertyParamsIns() {
        // Returns the field itself rather than a copy, so changes made by callers are visible in
        // this task.
        return paramsIns;
    }

    @Override
    public List<NodeParamOut> getPropertyParamsOuts() {
        return paramsOuts;
    }
}
