/*
 * Persists one record per API run from API bus messages. A 执行中 message inserts the row with the
 * run's query, header and body parameters read from DataBus. Success updates the row with
 * ProcessExecStart's result data, end time and status, while failure appends the error to the run
 * log and marks the row failed. Any other status only appends its log text. When these messages go
 * through publicMessageByAsync they are handled in publish order, so the insert comes before the
 * updates.
 */
package cc.autoapi.pucong.auto.flow.persistence.subscribe;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.ApiHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.ISubscriberAbstract;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.SubscribePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.ProcessExecStart;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstancePo;
import cc.autoapi.pucong.auto.flow.persistence.repository.log.ApiInstanceService;

import com.alibaba.fastjson2.JSONObject;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 接口运行记录：每次运行一条 auto_flow_api_instance
 * 状态与节点记录一致：2 执行中，1 成功，0 失败
 */
@Component
public class ApiInstanceSubscriber extends ISubscriberAbstract<ApiHandlerMsgDto> {

    @Resource
    private ApiInstanceService apiInstanceService;

    @PostConstruct
    public void init() {
        SubscribePublish.getSubscribePublish().subscribe(this);
    }

    @Override
    public String getMessageType() {
        return MsgTypeEnum.API_MSG.getType();
    }

    @Override
    public void receiveMessage(ApiHandlerMsgDto message) {
        String instanceId = message.getInstanceId();
        ApiInstancePo apiInstancePo = new ApiInstancePo();
        apiInstancePo.setUuid(instanceId);
        if (message.getRunStatus() == RunStatusEnum.执行中) {
            // Read while the per-run data still exists; DataBus queues its cleanup behind API
            // messages already queued.
            JSONObject paramsIn = JSONObject.of("query", DataBus.getQueryParams(instanceId),
                    "header", DataBus.getHeaderParamMap(instanceId), "body", DataBus.getBodyParamMap(instanceId));
            apiInstancePo.setApiId(message.getApiId());
            apiInstancePo.setApiParamsIn(paramsIn.toJSONString());
            apiInstancePo.setExeStatus(2);
            apiInstancePo.setExeStartTime(message.getCreateTime());
            apiInstancePo.setCreateTime(message.getCreateTime());
            apiInstanceService.save(apiInstancePo);
        } else if (message.getRunStatus() == RunStatusEnum.执行成功) {
            // toJSONString is called on the result, so ProcessExecStart must still hold a non-null
            // result for this instance at this point.
            apiInstancePo.setApiParamsOut(ProcessExecStart.getResultData(instanceId).toJSONString());
            apiInstancePo.setExeStatus(1);
            apiInstancePo.setExeEndTime(message.getCreateTime());
            apiInstanceService.updateById(apiInstancePo);
        } else if (message.getRunStatus() == RunStatusEnum.执行失败) {
            // The error text is appended to the run log before the status and end time are
            // updated.
            apiInstanceService.appendApiLog(instanceId, message.getLogContent());
            apiInstancePo.setExeStatus(0);
            apiInstancePo.setExeEndTime(message.getCreateTime());
            apiInstanceService.updateById(apiInstancePo);
        } else {
            apiInstanceService.appendApiLog(instanceId, message.getLogContent());
        }
    }
}
