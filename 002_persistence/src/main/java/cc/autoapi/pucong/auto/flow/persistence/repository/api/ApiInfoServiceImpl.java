/*
 * Reads and writes auto_flow_api_info rows through DatabaseUtils with bound parameters. Publishing
 * an API parses its stored api_json into node, relation and parameter lists and converts them
 * through ApiNodeService. The results go into the static DataBus under the API's uuid.
 * initPublishApi publishes every row whose status is 是, and removeApi clears the same four DataBus
 * entries that publishApi fills. A publish needs the row to exist, and removal never touches the
 * table.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeParamsVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeRelationVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design.ApiNodeVo;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNode;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamIn;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeParamOut;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node.TaskNodeRelation;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.exec.DataBus;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.FlowDesignUtils;
import cc.autoapi.pucong.auto.flow.core.root.exception.AutoFlowException;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.ApiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.CommonBoolenEnum;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * ApiInfoServiceImpl
 *
 */
@Service
public class ApiInfoServiceImpl implements ApiInfoService {

    @Resource
    private ApiNodeService apiNodeService;


    @Override
    public void initPublishApi() {
        // Publishing runs in api_name order, so a throw from publishApi stops the loop and the
        // rows after it stay unpublished.
        List<ApiInfoPo> apiInfoPos = this.selectList(CommonBoolenEnum.是);
        for (ApiInfoPo apiInfoPo : apiInfoPos) {
            String apiId = apiInfoPo.getUuid();
            this.publishApi(apiId);
        }
    }

    private List<ApiInfoPo> selectList(CommonBoolenEnum commonBoolenEnum) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_info where 1=1 and api_status = ? order by api_name asc ");
        params.add(commonBoolenEnum.getValue());
        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), ApiInfoPo.class);
    }

    @Override
    public void publishApi(String apiId) {
        // 根据api信息 初始化参数到内存
        ApiInfoPo byId = this.getById(apiId);
        // The check comes before any DataBus write, so an unknown id leaves no partial entries.
        if (byId == null) {
            throw new AutoFlowException("传入参数错误");
        }
        List<ApiNodeRelationVo> addRelateList = new ArrayList<>();
        List<ApiNodeVo> addNodeList = new ArrayList<>();
        List<ApiNodeParamsVo> apiNodeParamsVoList = new ArrayList<>();
        // dealJson2List fills the three empty lists in place from the row's JSON text.
        FlowDesignUtils.dealJson2List(byId.getApiJson(), addNodeList, addRelateList, apiNodeParamsVoList);

        // Parameters go in together with nodes so that each TaskNode carries its own in and out
        // lists, which are flattened below.
        List<TaskNode> taskNodeList = apiNodeService.getTaskNodeList(addNodeList, apiNodeParamsVoList);
        List<TaskNodeRelation> taskNodeRelationList = apiNodeService.getTaskNodeRelationList(addRelateList);

        // Stored under apiId, and removeApi clears these same keys.
        DataBus.setTaskNodeList(apiId, taskNodeList);
        DataBus.setTaskNodeRelationList(apiId, taskNodeRelationList);

        List<TaskNodeParamOut> taskNodeParamOutList = new ArrayList<>();
        List<TaskNodeParamIn> taskNodeParamInList = new ArrayList<>();
        // Each node's out and in parameters are appended in node order. For example, nodes with 1
        // and 2 out parameters give one out list of 3.
        for (TaskNode taskNode : taskNodeList) {
            taskNodeParamOutList.addAll(taskNode.getTaskNodeParamOutList());
            taskNodeParamInList.addAll(taskNode.getTaskNodeParamInList());
        }
        DataBus.setTaskNodeParamsOutList(apiId, taskNodeParamOutList);
        DataBus.setTaskNodeParamsInList(apiId, taskNodeParamInList);
    }

    @Override
    public void removeApi(String apiId) {
        // 根据接口id删除 DataBus 中的值
        DataBus.removeTaskNodeList(apiId);
        // Only the in-memory entries are cleared, and the table row stays as it is.
        DataBus.removeTaskNodeRelationList(apiId);
        DataBus.removeTaskNodeParamsInList(apiId);
        DataBus.removeTaskNodeParamsOutList(apiId);
    }

    @Override
    public ApiInfoPo getOneByCodesAndType(String[] strings, ApiTypeEnum requestMethod) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        // There are two placeholders for api_code, so the array must hold exactly two codes. With
        // ["a","b"], a row matches when its api_code is either one and its api_type equals the
        // method's value.
        sqlBf.append("select * from auto_flow_api_info where 1=1 and api_code in (?,?) and api_type = ?");
        params.addAll(Arrays.asList(strings));
        params.add(requestMethod.getValue());
        return DatabaseUtils.execQueryOneSql(params, sqlBf.toString(), ApiInfoPo.class);
    }

    @Override
    public ApiInfoPo getById(String apiId) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_info where 1=1 and uuid = ?");
        params.add(apiId);
        return DatabaseUtils.execQueryOneSql(params, sqlBf.toString(), ApiInfoPo.class);
    }

    @Override
    public List<ApiInfoPo> list(String apiName, String groupId, CommonBoolenEnum apiStatus) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_info where 1=1 ");
        // Each condition and its parameter are added together, so placeholders and values stay in
        // the same order. With all filters empty, every row is listed.
        if (StringUtils.isNotBlank(apiName)) {
            sqlBf.append(" and api_name like ? ");
            // The name is wrapped in % for a substring match, so "user" matches "getUser". A % or
            // _ in the input also acts as a wildcard.
            params.add("%" + apiName + "%");
        }
        if (StringUtils.isNotBlank(groupId)) {
            sqlBf.append(" and group_id = ? ");
            params.add(groupId);
        }
        if (apiStatus != null) {
            sqlBf.append(" and api_status = ? ");
            params.add(apiStatus.getValue());
        }
        sqlBf.append(" order by api_name asc ");
        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), ApiInfoPo.class);
    }

    @Override
    public Boolean updateById(ApiInfoPo apiInfoUpdate) {
        // The result is true whenever DatabaseUtils returns without throwing.
        DatabaseUtils.updateAutoById("auto_flow_api_info", apiInfoUpdate);
        return true;
    }

    @Override
    public Boolean save(ApiInfoPo apiInfo) {
        DatabaseUtils.saveAuto("auto_flow_api_info", apiInfo);
        return true;
    }

    @Override
    public Boolean removeBatchByIds(List<String> ids) {
        // A null or empty list returns false before building SQL, since "in ()" would not be
        // valid.
        if (ids == null || ids.size() < 1) return false;

        // delete from auto_flow_api_info where uuid in (?,?)
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("delete from auto_flow_api_info where uuid in (");
        // One "?," is appended per id and the trailing comma is then dropped, so three ids give
        // "uuid in (?,?,?)".
        for (int i = 0; i < ids.size(); i++) {
            sqlBf.append("?,");
        }
        sqlBf.deleteCharAt(sqlBf.length() - 1);
        sqlBf.append(")");

        List<Object> params = new ArrayList<>();
        params.addAll(ids);
        // The row count is not checked, so true is returned even if no uuid matched.
        DatabaseUtils.execSql(params, sqlBf.toString(), Integer.class);
        return true;
    }
}
