/*
 * Turns API-level end messages into the run's final result. Success completes the instance with
 * ProcessExecStart's result data, and failure completes it with the message's log text. Other
 * statuses, such as 执行中, are ignored.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.subscribe;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.ApiHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.task.ApiExecResult;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.ISubscriberAbstract;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.ProcessExecStart;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;

/**
 * 接口运行结束时完成运行结果，排在其他订阅者（如运行记录）之后
 */
public class ProcessExecApiSubscriber extends ISubscriberAbstract<ApiHandlerMsgDto> {

    @Override
    public String getMessageType() {
        return MsgTypeEnum.API_MSG.getType();
    }

    @Override
    public Integer getIndexSort() {
        // Subscribers run in ascending order of this value, so this one follows any API subscriber
        // with a smaller index.
        return 1000;
    }

    @Override
    public void receiveMessage(ApiHandlerMsgDto message) {
        String instanceId = message.getInstanceId();
        if (message.getRunStatus() == RunStatusEnum.执行成功) {
            ProcessExecStart.complete(instanceId, new ApiExecResult().setRunStatus(RunStatusEnum.执行成功)
                    .setData(ProcessExecStart.getResultData(instanceId)));
        } else if (message.getRunStatus() == RunStatusEnum.执行失败) {
            // A failure message carries its error text as log content, which becomes the result's
            // error log.
            ProcessExecStart.complete(instanceId, new ApiExecResult().setRunStatus(RunStatusEnum.执行失败)
                    .setErrorLog(message.getLogContent()));
        }
    }
}
