/*
 * Persists node run events from the log bus. Messages with a run status update the node's stored
 * state, and the others append their text to the node's log.
 */
package cc.autoapi.pucong.auto.flow.persistence.subscribe;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.log.LogNodeHandlerMsgDto;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.ISubscriberAbstract;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.SubscribePublish;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.MsgTypeEnum;
import cc.autoapi.pucong.auto.flow.persistence.repository.log.ApiInstanceNodeService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 节点运行记录：状态变化写入 auto_flow_api_instance_node，日志追加到该节点记录
 */
@Component
public class ApiInstanceNodeSubscriber extends ISubscriberAbstract<LogNodeHandlerMsgDto> {

    @Resource
    private ApiInstanceNodeService apiInstanceNodeService;

    /**
     * Registers with the shared bus once Spring has injected the service.
     */
    @PostConstruct
    public void init() {
        SubscribePublish.getSubscribePublish().subscribe(this);
    }

    @Override
    public String getMessageType() {
        return MsgTypeEnum.LOG_MSG.getType();
    }

    @Override
    public void receiveMessage(LogNodeHandlerMsgDto message) {
        // Log messages published asynchronously are handled one at a time in publish order, so a
        // node's start update is written before its end or error update.
        if (message.getRunStatus() != null) {
            apiInstanceNodeService.updateNodeStatus(message.getApiId(), message.getInstanceId(), message.getNodeId(),
                    message.getInstanceNodeId(), message.getRunStatus(), message.getCreateTime());
        } else {
            // Log text is matched to the node by instance id and node id only, without
            // instanceNodeId.
            apiInstanceNodeService.appendApiNodeLog(message.getInstanceId(), message.getNodeId(), message.getLogContent());
        }
    }
}
