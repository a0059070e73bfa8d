/*
 * Runs plain SQL against the auto_flow_api_params table through the static DatabaseUtils helpers,
 * binding every value as a positional "?" parameter, added to the params list in the same order
 * the placeholders appear. Both list queries sort by param_code ascending, so callers get a stable
 * order.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiParamsPo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ApiParamsServiceImpl implements ApiParamsService {

    @Override
    public void remove(String apiId) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        // The "1=1" prefix lets every real condition start with "and"; this deletes all parameter
        // rows of the API at once.
        sqlBf.append("delete from auto_flow_api_params where 1=1 and api_id = ? ");
        params.add(apiId);
        DatabaseUtils.execSql(params, sqlBf.toString(), Integer.class);
    }

    @Override
    public List<ApiParamsPo> list(String apiId) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();

        sqlBf.append("select * from auto_flow_api_params where 1=1 and api_id = ? order by param_code asc ");
        params.add(apiId);
        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), ApiParamsPo.class);
    }

    @Override
    public List<ApiParamsPo> list(String apiId, Integer paramType) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();

        // paramType narrows the rows to one kind; the first placeholder takes apiId and the second
        // takes paramType, matching the order of params.add.
        sqlBf.append("select * from auto_flow_api_params where 1=1 and api_id = ? and param_type = ? order by param_code asc ");
        params.add(apiId);
        params.add(paramType);
        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), ApiParamsPo.class);
    }

    @Override
    public void saveBatch(List<ApiParamsPo> list) {
        // The table name is passed explicitly, and DatabaseUtils.saveBatchAuto handles the column
        // mapping.
        DatabaseUtils.saveBatchAuto("auto_flow_api_params", list);
    }

}
