/*
 * Builds the messages that report one running flow node's log lines and status changes, sent as
 * PublishMsg events. Each of the four static factories returns a new instance with the api,
 * instance, node and instance-node ids copied in and createTime set to the current time. They
 * differ only in which of logLevel, logContent and runStatus they fill; the rest stay null. The
 * private no-arg constructor means callers outside the class must go through these factories,
 * though Lombok's @Data still gives them public setters.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.log;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.PublishMsg;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.LogLevelTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.Date;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Data
public class LogNodeHandlerMsgDto extends PublishMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    //接口id
    private String apiId;
    //任务示例id
    private String instanceId;
    //任务节点id
    private String nodeId;
    //任务节点示例id
    private String instanceNodeId;
    //日志类型
    private LogLevelTypeEnum logLevel;
    //日志内容
    private String logContent;
    //运行状态
    private RunStatusEnum runStatus;
    //创建日期
    private Date createTime;


    /**
     * 记录日志
     * @param apiId
     * @param instanceId
     * @param nodeId
     * @param instanceNodeId
     * @param logLevel
     * @param logContent
     */
    public static LogNodeHandlerMsgDto log(String apiId,String instanceId,String nodeId,String instanceNodeId, LogLevelTypeEnum logLevel,String logContent){
        // A plain log entry sets only level and content, so runStatus stays null and the message
        // carries no status change.
        LogNodeHandlerMsgDto msg = new LogNodeHandlerMsgDto();
        msg.setApiId(apiId);
        msg.setInstanceId(instanceId);
        msg.setNodeId(nodeId);
        msg.setInstanceNodeId(instanceNodeId);
        msg.setLogLevel(logLevel);
        msg.setLogContent(logContent);
        msg.setCreateTime(new Date());
        return msg;
    }

    /**
     * 开始执行节点
     * @param apiId
     * @param instanceId
     * @param nodeId
     * @param instanceNodeId
     * @return
     */
    public static LogNodeHandlerMsgDto start(String apiId,String instanceId,String nodeId,String instanceNodeId){
        LogNodeHandlerMsgDto msg = new LogNodeHandlerMsgDto();
        msg.setApiId(apiId);
        // A start message sets only the 执行中 status; logLevel and logContent stay null.
        msg.setRunStatus(RunStatusEnum.执行中);
        msg.setInstanceId(instanceId);
        msg.setNodeId(nodeId);
        msg.setInstanceNodeId(instanceNodeId);
        msg.setCreateTime(new Date());
        return msg;
    }

    /**
     *节点执行成功
     * @param apiId
     * @param instanceId
     * @param nodeId
     * @param instanceNodeId
     * @param isIgnore
     * @return
     */
    public static LogNodeHandlerMsgDto ok(String apiId,String instanceId,String nodeId,String instanceNodeId,Boolean isIgnore){
        LogNodeHandlerMsgDto msg = new LogNodeHandlerMsgDto();
        msg.setApiId(apiId);
        // isIgnore is a boxed Boolean, so passing null throws NullPointerException on unboxing;
        // true yields 已跳过 and false yields 执行成功.
        msg.setRunStatus(isIgnore?RunStatusEnum.已跳过:RunStatusEnum.执行成功);
        msg.setInstanceId(instanceId);
        msg.setNodeId(nodeId);
        msg.setInstanceNodeId(instanceNodeId);
        msg.setCreateTime(new Date());
        return msg;
    }

    /**
     * 节点执行错误
     * @param apiId
     * @param instanceId
     * @param nodeId
     * @param instanceNodeId
     * @return
     */
    public static LogNodeHandlerMsgDto error(String apiId,String instanceId,String nodeId,String instanceNodeId){
        LogNodeHandlerMsgDto msg = new LogNodeHandlerMsgDto();
        msg.setApiId(apiId);
        msg.setInstanceId(instanceId);
        msg.setNodeId(nodeId);
        msg.setInstanceNodeId(instanceNodeId);
        // The level is fixed at ERROR and the status at 执行失败, but logContent is left null, so the
        // error text must be set on the message separately if it is needed.
        msg.setLogLevel(LogLevelTypeEnum.ERROR);
        msg.setRunStatus(RunStatusEnum.执行失败);
        msg.setCreateTime(new Date());
        return msg;
    }


}
