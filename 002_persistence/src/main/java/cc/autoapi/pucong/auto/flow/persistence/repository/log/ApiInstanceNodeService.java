/*
 * Declares the persistence operations for per-node execution records of an API run: recording
 * status transitions, appending log text, deleting by API ids, and listing or fetching records by
 * API, node and instance ids.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.log;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstanceNodePo;

import java.util.Date;
import java.util.List;

public interface ApiInstanceNodeService{

    void updateNodeStatus(String apiId,String instanceId,String nodeId,String instanceNodeId, RunStatusEnum runStatusEnum, Date now);

    void appendApiNodeLog(String apiInstanceId,String apiNodeId,String logText);

    void deleteByApiId(List<String> apiIdS);

    List<ApiInstanceNodePo> list(String apiId, String apiNodeId,String apiInstanceId);

    ApiInstanceNodePo getOne(String instanceId, String apiNodeId);

}
