/*
 * Reads and writes node parameter definitions in the auto_flow_node_params table through
 * DatabaseUtils. Queries are assembled as SQL text with ? placeholders plus a matching params
 * list, and both list methods sort by param_code.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.node;

import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeParamsPo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class NodeParamsServiceImpl implements NodeParamsService {

    @Override
    public List<NodeParamsPo> list(List<String> nodeInfoIds){
        if (nodeInfoIds == null || nodeInfoIds.size() < 1){
            return new ArrayList<>();
        }
        List<Object> params = new ArrayList<>();
        // Values and placeholders both follow nodeInfoIds in the same order, so the i-th ? binds
        // the i-th id.
        for (String nodeInfoId : nodeInfoIds) {
            params.add(nodeInfoId);
        }
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" select * from auto_flow_node_params where 1=1 ");
        sqlBf.append("and node_id in (");
        for (int i = 0; i < nodeInfoIds.size(); i++) {
            sqlBf.append("?,");
        }
        // Three ids give "?,?,?," and dropping the final comma leaves "?,?,?".
        sqlBf.deleteCharAt(sqlBf.length()-1);
        sqlBf.append(")");
        sqlBf.append(" order by param_code asc ");

        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), NodeParamsPo.class);
    }

    @Override
    public List<NodeParamsPo> list(String nodeId, String paramCode, Integer paramType){
        List<Object> params = new ArrayList<>();
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" select * from auto_flow_node_params where 1=1 ");
        if (StringUtils.isNotBlank(nodeId)){
            sqlBf.append(" and node_id = ? ");
            params.add(nodeId);
        }
        if (StringUtils.isNotBlank(paramCode)){
            sqlBf.append(" and param_code = ? ");
            params.add(paramCode);
        }
        if (paramType != null){
            sqlBf.append(" and param_type = ? ");
            params.add(paramType);
        }
        sqlBf.append(" order by param_code asc ");

        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), NodeParamsPo.class);
    }

    @Override
    public NodeParamsPo getById(String id){
        List<Object> params = new ArrayList<>();
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" select * from auto_flow_node_params where 1=1 ");
        sqlBf.append("and uuid = ? ");
        params.add(id);

        return DatabaseUtils.execQueryOneSql(params, sqlBf.toString(), NodeParamsPo.class);
    }

    @Override
    public Boolean save(NodeParamsPo nodeParams){
        // Returns true whenever the DatabaseUtils call completes without throwing.
        DatabaseUtils.saveAuto("auto_flow_node_params", nodeParams);
        return true;
    }

    @Override
    public Boolean updateById(NodeParamsPo nodeParamsUpdate){
        // As with save, true is returned whenever the update call completes without throwing.
        DatabaseUtils.updateAutoById("auto_flow_node_params", nodeParamsUpdate);
        return true;
    }

    @Override
    public Boolean removeBatchByIds(List<String> ids){
        // Null or empty ids give false without a query; any other input gives true whatever the
        // delete count.
        if (ids == null || ids.size() < 1){
            return false;
        }
        final StringBuffer sqlBf = new StringBuffer();
        // Placeholders are built as in the IN query above: one "?," per id, then the trailing
        // comma removed.
        sqlBf.append(" delete from auto_flow_node_params where uuid in (");
        for (int i = 0; i < ids.size(); i++) {
            sqlBf.append("?,");
        }
        sqlBf.deleteCharAt(sqlBf.length()-1);
        sqlBf.append(")");

        List<Object> params = new ArrayList<>();
        params.addAll(ids);

        DatabaseUtils.execSql(params, sqlBf.toString(), Integer.class);
        return true;

    }
}
