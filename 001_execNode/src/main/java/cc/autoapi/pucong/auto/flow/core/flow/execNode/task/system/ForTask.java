/*
 * Runs a sub-process once for each element of a loop source and collects the results. run resolves
 * the source value from one of three places: a static string, another node's input or output
 * parameter, or a global property. It then checks the value's type, records which output parameter
 * signals a break, and calls forDeal. forDeal turns the source into key/value pairs (array index,
 * object key, string character or counter), and for each pair runItem writes them into the node's
 * input parameters and starts the sub-process. syncDealResult waits on each future, collects
 * successful JSONObject results and reports whether to stop, and the collected list is published
 * as the result output.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.task.system;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.PropertiesVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNodeFor;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.NodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.DataValueUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 循环节点
 */
public class ForTask extends ProcessTask {
    private static final Logger log = LoggerFactory.getLogger(ForTask.class);
    /**
     * No input parameters are declared, so this list stays empty.
     */
    private List<NodeParamIn> paramsIns;
    private List<NodeParamOut> paramsOuts ;

    /**
     * Loop source: run stores a String, Integer, JSONArray, JSONObject, List or Map here, and
     * forDeal may replace a String with its parsed array or integer.
     */
    private Object forDataList;
    /**
     * Code of the output parameter whose value in a sub-process result decides whether to stop;
     * null means results are never checked for a break.
     */
    private  String paramsNameBreak;
    /**
     * Accumulates every successful JSONObject result in the order syncDealResult receives it;
     * forDeal publishes it as the result output.
     */
    List<Object> forExecResultList=new ArrayList<>() ;

    public ForTask() {
        paramsIns=new ArrayList<>();
        paramsOuts=new ArrayList<>();
        // The single declared output, a LIST named result, which forDeal fills from
        // forExecResultList.
        NodeParamOut result = new NodeParamOut().setParamCode("result").setDateType(DataTypeEnum.LIST).setDesc("循环结果");
        paramsOuts.add(result) ;
    }

    @Override
    public void run() {
        ExecNodeFor execNode = (ExecNodeFor) getExecNode();
        String forValue = execNode.getForValue();
        Integer forDataType = execNode.getForDataType();
        Object dateValue =null;
        // forDataType selects the source: 0 static text, 1 another node's parameter, 2 global
        // property; any other code leaves dateValue null and the type check below throws.
        if (forDataType==1){
            //从接口参数中取
            String paramValueId = JSONArray.parseArray(forValue).getString(1) ;
            if (StringUtils.isBlank(paramValueId)) {
                throw new AutoDesignException("for循环参数值错误") ;
            }
            List<TaskNodeParamOut> taskNodeParamsOutList = DataBus.getTaskNodeParamsOutList(getApiId());
            // Output parameters are searched first; the input-parameter list is consulted only
            // when no output parameter has that uuid.
            TaskNodeParamOut taskNodeParamOut = taskNodeParamsOutList.stream().filter(s -> s.getUuid().equals(paramValueId)).findFirst().orElse(null);
            if (taskNodeParamOut!=null) {
                ExecNode execNodeById = getExecNodeById(taskNodeParamOut.getApiNodeId());
                dateValue = execNodeById.getParamOutValue(taskNodeParamOut.getParamCode());
            }else {
                List<TaskNodeParamIn> taskNodeParamsInList = DataBus.getTaskNodeParamsInList(getApiId());
                TaskNodeParamIn taskNodeParamIn = taskNodeParamsInList.stream().filter(s -> s.getUuid().equals(paramValueId)).findFirst().orElse(null);
                // If neither list has the uuid, dateValue stays null and run fails with the
                // unsupported-type error below.
                if (taskNodeParamIn!=null) {
                    ExecNode execNodeById = getExecNodeById(taskNodeParamIn.getApiNodeId());
                    dateValue = execNodeById.getParamInValue(taskNodeParamIn.getParamCode()) ;
                }
            }
        }else if (forDataType==0){
            //取静态值
            dateValue = forValue;
        }else if (forDataType==2){
            //从全局参数中取
            String propertyCode= JSONArray.parseArray(forValue).getString(1) ;
            PropertiesVo property = DataBus.getProperty(propertyCode);
            if (property==null) {
                throw new AutoDesignException("for循环参数值错误") ;
            }

            dateValue = property.getPropertiesValue() ;
        }
        // Only these six types can be iterated; anything else, including null, is rejected before
        // any sub-process starts.
        if (dateValue instanceof Integer||dateValue instanceof JSONArray||dateValue instanceof JSONObject ||dateValue instanceof List|| dateValue instanceof Map||dateValue instanceof String){
            this.forDataList = dateValue;
        }else {
            throw new AutoDesignException("不支持的循环类型") ;
        }
        //for执行中断控制符
        List<ExecParamOut> paramOutList = execNode.getParamOutList();
        // If several output parameters are marked as break parameters, the last one in the list
        // wins, because each match overwrites the field.
        for (ExecParamOut execParamOut : paramOutList) {
            Boolean breakParams = execParamOut.getIsBreakParams();
            if (breakParams!=null) {
                if (breakParams) {
                    paramsNameBreak=execParamOut.getParamCode();
                }
            }
        }

        forDeal();
    }

    public  void forDeal(){
        ExecNodeFor execNode = (ExecNodeFor) getExecNode();
        Boolean forAsync = execNode.getForAsync();
        // Static text is reinterpreted: a JSON array string becomes a JSONArray; if that parse
        // throws, a decimal integer string such as "3" becomes Integer 3; otherwise the text stays
        // a String and is iterated character by character.
        if (forDataList instanceof String) {
            String str=(String)forDataList;
            try {
                forDataList = JSONArray.parse(str);
            } catch (Exception e) {
                // 如果都解析不成功直接按照数字解析
                try {
                    forDataList = Integer.parseInt(str);
                } catch (Exception e1) {}
            }
        }
        List<Future<ApiExecResult>> futureList=new ArrayList<>();
        if (forDataList instanceof  JSONArray || forDataList instanceof List) {
            // Round-trips the value through JSON so List and JSONArray are handled alike; each
            // element is passed with its zero-based index as the key.
            JSONArray array = JSONArray.parseArray(JSON.toJSONString(forDataList));
            for (int i = 0; i < array.size(); i++) {
                Object o = array.get(i) ;
                Future<ApiExecResult> apiExecResultFuture = runItem(i, o);
                // 异步执行
                if (forAsync) {
                    futureList.add(apiExecResultFuture) ;
                }else {
                    //  同步执行
                    Boolean dealResultIsBreak = syncDealResult(apiExecResultFuture);
                    if (dealResultIsBreak) {
                        break;
                    }
                }
            }
        }else if (forDataList instanceof JSONObject ||forDataList instanceof Map ) {
            // A Map is likewise serialized into a JSONObject; each entry runs with its key as
            // itemKey and its value as itemValue.
            JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(forDataList));
            Set<String> strings = jsonObject.keySet();
            for (String key : strings) {
                Future<ApiExecResult> resultFuture = runItem(key, jsonObject.get(key));
                //  异步执行
                if (forAsync) {
                    futureList.add(resultFuture) ;
                }else {
                    //  同步执行
                    Boolean dealResultIsBreak = syncDealResult(resultFuture);
                    if (dealResultIsBreak) {
                        break;
                    }
                }
            }

        }else if (forDataList instanceof String) {
            String str=(String)forDataList;
            // Each character becomes one run, with its index as the key and the char as the value;
            // an empty string starts nothing.
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i) ;
                Future<ApiExecResult> resultFuture = runItem(i, c);
                //  异步执行
                if (forAsync) {
                    futureList.add(resultFuture) ;
                }else {
                    //  同步执行
                    Boolean dealResultIsBreak = syncDealResult(resultFuture);
                    if (dealResultIsBreak) {
                        break;
                    }
                }
            }
        }else if (forDataList instanceof Integer) {
            Integer count=(Integer)forDataList;
            // A count n runs n times, with key and value both equal to the counter 0..n-1; a zero
            // or negative count starts nothing.
            for (Integer i = 0; i < count; i++) {
                Future<ApiExecResult> resultFuture = runItem(i, i);
                //  异步执行
                if (forAsync) {
                    futureList.add(resultFuture) ;
                }else {
                    //  同步执行
                    Boolean dealResultIsBreak = syncDealResult(resultFuture);
                    if (dealResultIsBreak) {
                        break;
                    }
                }
            }
        }else {
            throw new AutoDesignException("不支持的循环类型") ;
        }

        // 异步不一定所有的都执行完成了，等待所有的都执行完成或者取消其他所有执行
        if (forAsync) {
            // Futures are awaited in submission order, so the collected results follow item order.
            // When syncDealResult reports a break, cancel is called on that same future and
            // waiting moves on to the next one.
            Boolean b=false;
            for (Future<ApiExecResult> future : futureList) {
                b=syncDealResult(future);
                if (b) {
                    future.cancel(true);
                }
            }
        }

        // Published even when no item ran; in that case the result output holds whatever
        // forExecResultList contains, empty for a fresh task.
        setParamOutValue("result", forExecResultList);
    }
    // 等待子流程结果，返回是否需要中断循环
    private  Boolean  syncDealResult( Future<ApiExecResult> submit) {
        ApiExecResult result=null;
        try {
            // 最多等待 30 秒
            result = submit.get(30, TimeUnit.SECONDS) ;
        } catch (Exception e) {
            log.error("执行子流程异常: ",e);
            throw new AutoDesignException("执行子流程异常:"+e.getMessage()) ;
        }
        // 结果判断
        RunStatusEnum runStatus = result.getRunStatus();
        // Only a successful result whose data is a JSONObject is collected; other successful data
        // is dropped, and statuses other than success or failure return false without collecting.
        if (runStatus==RunStatusEnum.执行成功) {
            Object data = result.getData();
            if (data instanceof JSONObject) {
                JSONObject parse=(JSONObject)data;
                forExecResultList.add(parse) ;
                //判断是否需要中断运行
                if (paramsNameBreak!=null) {
                    // Break rules: a Boolean true, an Integer above 0, or a String equal to "true"
                    // or parsing to an integer above 0. For example, "2" breaks, while "0",
                    // "false" or "yes" do not.
                    Object o = parse.get(paramsNameBreak);
                    if (o!=null) {
                        if (o instanceof Boolean) {
                            if ((Boolean) o) {
                                return true;
                            }
                        } else if (o instanceof Integer) {
                            if ((Integer) o>0) {
                                return true;
                            }
                        } else if (o instanceof String) {
                            String breakResult=o.toString();
                            if (breakResult.equals("true")) {
                                return true;
                            }
                            try {
                                int i = Integer.parseInt(breakResult);
                                if (i>0) {
                                    return true;
                                }
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }
        }else if (runStatus==RunStatusEnum.执行失败) {
            // A failed sub-process aborts the loop, using its error log as the exception message.
            throw new AutoDesignException(result.getErrorLog()) ;
        }
        return false;
    }

    /**
     * Fills the loop variables into the node's input parameters, then starts the configured
     * sub-process and returns its future without waiting.
     */
    private Future<ApiExecResult> runItem(Object itemKey, Object itemValue ){
        ExecNodeFor execNode = (ExecNodeFor) getExecNode();
        String processId = execNode.getProcessId();
        List<ExecParamIn> paramInList = getExecNode().getParamInList();
        for (ExecParamIn execParamIn : paramInList) {
            String paramValue = execParamIn.getParamValue();
            DataTypeEnum dateType = execParamIn.getDateType();
            // Each input parameter's value is a JSON array whose index 1 names the binding. Only
            // parameters bound to itemKey or itemValue are overwritten, converted to the
            // parameter's declared data type, while all other parameters keep their values.
            String paramValueId = JSONArray.parseArray(paramValue).getString(1) ;
            if ("itemKey".equals(paramValueId)) {
                execParamIn.setDateValue(DataValueUtils.transDataType(execParamIn.getParamCode(),dateType,itemKey));
            }
            if ("itemValue".equals(paramValueId)) {
                execParamIn.setDateValue(DataValueUtils.transDataType(execParamIn.getParamCode(),dateType,itemValue));
            }
        }
        // The sub-process reads the input values just written; syncDealResult later waits on the
        // returned future.
        return processExec(processId);
    }

    @Override
    public String getTaskName() {
        return "循环节点";
    }

    @Override
    public String getTaskDesc() {
        // The forDataType codes listed in this text are the same ones the branches in run handle.
        return " 本组件为循环组件，可以根据设置的属性信息和子流程id，把参数遍历放入子流程中执行。\n" +
                "                \n" +
                "                本组件有4个属性可以设置，分别是:\n" +
                "                1.forDataType：参数类型 0静态值 1前置接口返回值 2全局参数\n" +
                "                2.forValue: 需要循环执行的值\n" +
                "                3.forAsync：是否异步执行\n" +
                "                4.processId： 子流程id\n" +
                "                \n" +
                "                本组件没有输入参数。\n" +
                "                \n" +
                "                本组件有1个输出参数，参数编码为result，是数组类型，每次循环执行的结果值就会放到该数组中。"
                ;
    }

    @Override
    public String getTaskSvgIcon() {
        return "<svg t=\"1727020869424\" class=\"icon\" viewBox=\"0 0 1024 1024\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" p-id=\"48474\" width=\"32\" height=\"32\"><path d=\"M512 0C228.693333 0 0 228.693333 0 512s228.693333 512 512 512 512-228.693333 512-512S795.306667 0 512 0z m317.44 747.52c0 27.306667-23.893333 51.2-51.2 51.2H245.76c-27.306667 0-51.2-23.893333-51.2-51.2v-208.213333H109.226667l98.986666-122.88L307.2 539.306667H228.693333v197.973333c0 13.653333 13.653333 27.306667 27.306667 27.306667h512c13.653333 0 27.306667-13.653333 27.306667-27.306667v-10.24h34.133333v20.48z m-467.626667-242.346667c0-27.306667 23.893333-51.2 51.2-51.2s51.2 23.893333 51.2 51.2-23.893333 51.2-51.2 51.2-51.2-23.893333-51.2-51.2z m170.666667 0c0-27.306667 23.893333-51.2 51.2-51.2s51.2 23.893333 51.2 51.2-23.893333 51.2-51.2 51.2-51.2-23.893333-51.2-51.2z m279.893333 109.226667l-98.986666-122.88h81.92v-204.8c0-13.653333-13.653333-27.306667-27.306667-27.306667h-512c-13.653333 0-27.306667 13.653333-27.306667 27.306667v23.893333h-34.133333v-34.133333c0-27.306667 23.893333-51.2 51.2-51.2h532.48c27.306667 0 51.2 23.893333 51.2 51.2v215.04h85.333333l-102.4 122.88z\" fill=\"#3A87FB\" p-id=\"48475\"></path></svg>";
    }

    @Override
    public List<NodeParamIn> getPropertyParamsIns() {
        // Returns the field itself rather than a copy, so callers see the list built in the
        // constructor.
        return paramsIns;
    }

    @Override
    public List<NodeParamOut> getPropertyParamsOuts() {
        return paramsOuts;
    }
}
