/*
 * Stores one row per node per API run in the auto_flow_api_instance_node table, holding its
 * status, input and output parameters, timing and log text. updateNodeStatus drives it during
 * execution: it looks up the row for the instance and node through getOne, creates the row from
 * the TaskNode definition held in DataBus when none exists, then writes the fields for the given
 * RunStatusEnum, reading live parameter values from the ExecNode held in DataBus. All SQL is
 * parameterized text run through DatabaseUtils, and each update sends a fresh ApiInstanceNodePo
 * carrying only the uuid plus the changed fields.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.log;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.ExecParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exception.AutoDesignException;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;
import cc.autoapi.pucong.auto.flow.core.root.utils.UUID;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstanceNodePo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ApiInstanceNodeServiceImpl implements ApiInstanceNodeService {


    /**
     * The row is keyed by instanceId and nodeId, while instanceNodeId selects the runtime ExecNode
     * whose parameters are recorded, so a caller must pass both kinds of id for the same node.
     */
    @Override
    public void updateNodeStatus(String apiId,String instanceId, String nodeId,String instanceNodeId, RunStatusEnum runStatusEnum, Date createTime) {
        ApiInstanceNodePo apiInstanceNodePo = getOne(instanceId,nodeId);
        // The first status report for a node in a run creates its row, so later calls for the same
        // instance and node update that row instead of inserting another.
        if (apiInstanceNodePo == null) {
            List<TaskNode> taskNodeList = DataBus.getTaskNodeList(apiId);
            // The node definition is matched by uuid against the API's task node list in DataBus;
            // an unknown nodeId aborts with AutoDesignException before anything is written.
            TaskNode taskNode = taskNodeList.stream().filter(node -> node.getUuid().equals(nodeId)).findFirst().orElse(null);
            if (taskNode == null) {
                throw new AutoDesignException("未找到该节点信息");
            }
            apiInstanceNodePo = new ApiInstanceNodePo();
            apiInstanceNodePo.setUuid(UUID.uuid());
            apiInstanceNodePo.setApiId(apiId);
            apiInstanceNodePo.setApiNodeId(taskNode.getUuid());
            apiInstanceNodePo.setApiInstanceId(instanceId);
            apiInstanceNodePo.setNodeName(taskNode.getNodeName());
            apiInstanceNodePo.setNodeScript(taskNode.getNodeScript());
            apiInstanceNodePo.setNodeTag(taskNode.getNodeTag());
            apiInstanceNodePo.setProcessInstanceId(taskNode.getProcessId());
            // A newly created row starts at status 3; the branches below replace it with 2, 1, 0
            // or 4 depending on the enum value.
            apiInstanceNodePo.setExeStatus(3);
            apiInstanceNodePo.setCreateTime(createTime);
            save(apiInstanceNodePo);
        }
        // A null status only makes sure the row exists and writes nothing else.
        if (runStatusEnum != null) {
            if (runStatusEnum == RunStatusEnum.执行中) {
                // For 执行中 the node's input parameters are captured as a JSON object keyed by
                // paramCode, for example codes a and b with values 1 and x giving {"a":1,"b":"x"};
                // if two inputs share a code, the later one's value is kept.
                ExecNode execNodeById = getExecNodeById(instanceId, instanceNodeId);
                List<ExecParamIn> paramInList = execNodeById.getParamInList();
                JSONObject jsonObject = new JSONObject();
                for (ExecParamIn execParamIn : paramInList) {
                    jsonObject.put(execParamIn.getParamCode(), execParamIn.getDateValue());
                }

                String result = jsonObject.toJSONString();
                // Only uuid, paramsIn, status 2 and the start time are set on this object, so the
                // update concerns just these fields of the existing row.
                ApiInstanceNodePo update = new ApiInstanceNodePo();
                update.setUuid(apiInstanceNodePo.getUuid());
                update.setParamsIn(result);
                update.setExeStatus(2);
                update.setExeStartTime(createTime);
                updateById(update);
            }else {
                ApiInstanceNodePo update = new ApiInstanceNodePo();
                update.setUuid(apiInstanceNodePo.getUuid());
                // For 执行成功 the output parameters are serialized the same way as the inputs, and
                // the row gets status 1 and an end time.
                if (runStatusEnum == RunStatusEnum.执行成功) {
                    ExecNode execNodeById = getExecNodeById(instanceId, instanceNodeId);
                    List<ExecParamOut> paramOutList = execNodeById.getParamOutList();
                    JSONObject jsonObject = new JSONObject();
                    for (ExecParamOut execParamOut : paramOutList) {
                        jsonObject.put(execParamOut.getParamCode(), execParamOut.getDateValue());
                    }
                    String result = jsonObject.toJSONString();
                    update.setExeStatus(1);
                    update.setParamsOut(result);
                    update.setExeEndTime(createTime);
                } else if (runStatusEnum == RunStatusEnum.执行失败) {
                    // For 执行失败 the row gets status 0 and an end time, with no output snapshot.
                    update.setExeStatus(0);
                    update.setExeEndTime(createTime);
                } else if (runStatusEnum == RunStatusEnum.已跳过) {
                    // For 已跳过 only status 4 is set; neither start nor end time is written.
                    update.setExeStatus(4);
                }
                // Any other enum value reaches this update with only the uuid set.
                updateById(update);
            }
        }
    }

    private void updateById(ApiInstanceNodePo update) {
        DatabaseUtils.updateAutoById("auto_flow_api_instance_node",update);
    }

    private void save(ApiInstanceNodePo apiInstanceNodePo) {
        DatabaseUtils.saveAuto("auto_flow_api_instance_node",apiInstanceNodePo);
    }

    /**
     * Log text accumulates by read-modify-write: an empty log takes the text as is, otherwise it
     * is joined with a newline, so "a" then "b" gives "a\nb"; when no row exists yet for the
     * instance and node, the text is dropped.
     */
    @Override
    public void appendApiNodeLog(String apiInstanceId, String apiNodeId, String logText) {
        ApiInstanceNodePo apiInstanceNodePo = getOne(apiInstanceId,apiNodeId);
        if (apiInstanceNodePo != null) {
            String logContent = apiInstanceNodePo.getLogContent();
            if (logContent == null) {
                logContent = logText;
            } else {
                logContent += "\n" + logText;
            }
            ApiInstanceNodePo update = new ApiInstanceNodePo();
            update.setUuid(apiInstanceNodePo.getUuid());
            update.setLogContent(logContent);
            updateById(update);
        }
    }

    /**
     * An empty id list returns at once, so no statement with an empty IN list is built.
     */
    @Override
    public void deleteByApiId(List<String> apiIdS) {
        if (apiIdS.size() == 0) {
            return;
        }
        removeBatchByApiIds(apiIdS);
    }

    /**
     * Builds one placeholder per id and then removes the trailing comma, so three ids give "api_id
     * in (?,?,?)" with the ids bound in list order.
     */
    private void removeBatchByApiIds(List<String> apiIdS) {
        if (apiIdS != null && apiIdS.size()>=1) {
            StringBuffer sqlBf = new StringBuffer();
            sqlBf.append("delete from auto_flow_api_instance_node where api_id in (");
            //循环加一个？
            for (int i = 0; i < apiIdS.size(); i++) {
                sqlBf.append("?,");
            }
            //删除最后一个逗号
            sqlBf.deleteCharAt(sqlBf.length()-1);
            sqlBf.append(")");
            List<Object> params = new ArrayList<>();
            params.addAll(apiIdS);
            DatabaseUtils.execSql(params,sqlBf.toString(),Integer.class);
        }
    }

    /**
     * Each non-blank argument adds an equality filter and its parameter in the same order as the
     * placeholders; with all three blank the query returns every row, newest create_time first.
     */
    @Override
    public List<ApiInstanceNodePo> list(String apiId, String apiNodeId, String apiInstanceId) {

        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_instance_node where 1=1 ");
        if (StringUtils.isNotBlank(apiId)) {
            sqlBf.append(" and api_id = ? ");
            params.add(apiId);
        }
        if (StringUtils.isNotBlank(apiNodeId)) {
            sqlBf.append(" and api_node_id = ? ");
            params.add(apiNodeId);
        }
        if (StringUtils.isNotBlank(apiInstanceId)) {
            sqlBf.append(" and api_instance_id = ? ");
            params.add(apiInstanceId);
        }
        sqlBf.append(" order by create_time desc ");
        return DatabaseUtils.execQueryListSql(params,sqlBf.toString(), ApiInstanceNodePo.class);
    }

    /**
     * Blank arguments drop their filter; the parameters are appended in the order api_node_id,
     * api_instance_id to match the placeholders, and the rows are ordered newest create_time first
     * before execQueryOneSql maps the result.
     */
    @Override
    public ApiInstanceNodePo getOne(String instanceId, String apiNodeId) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_instance_node where 1=1 ");
        if (StringUtils.isNotBlank(apiNodeId)) {
            sqlBf.append(" and api_node_id = ? ");
            params.add(apiNodeId);
        }
        if (StringUtils.isNotBlank(instanceId)) {
            sqlBf.append(" and api_instance_id = ? ");
            params.add(instanceId);
        }
        sqlBf.append(" order by create_time desc ");
        return DatabaseUtils.execQueryOneSql(params,sqlBf.toString(), ApiInstanceNodePo.class);
    }

    /**
     * 获取执行节点信息
     */
    public ExecNode getExecNodeById(String instanceId, String instanceNodeId) {
        // Searches the instance's runtime node list in DataBus for a matching instanceNodeId and
        // returns null when none matches.
        List<ExecNode> execNodeList = DataBus.getExecNodeList(instanceId);
        return execNodeList.stream().filter(node -> node.getInstanceNodeId().equals(instanceNodeId)).findFirst().orElse(null);
    }
}
