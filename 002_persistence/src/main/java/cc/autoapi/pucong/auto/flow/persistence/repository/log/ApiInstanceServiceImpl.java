/*
 * Reads and writes whole-run records in the auto_flow_api_instance table through DatabaseUtils,
 * using parameterized SQL built in StringBuffers. Log text grows by read-modify-write:
 * appendApiLog loads the row by uuid, joins the new text with a newline and writes back only the
 * log field. Deletion works by API ids or by record uuids, each expanding one placeholder per id,
 * and page combines optional filters with create_time-descending order.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.log;

import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstancePo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.ExeRunSqlResultPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ApiInstanceServiceImpl implements ApiInstanceService {


    /**
     * Joins the new text to any existing log with a newline, so "start" then "done" becomes
     * "start\ndone"; if no record has this uuid, nothing is written.
     */
    @Override
    public void appendApiLog(String apiInstanceId, String logText) {
        ApiInstancePo apiInstancePo = getById(apiInstanceId);
        if (apiInstancePo != null) {
            String logContent = apiInstancePo.getLogContent();
            if (logContent == null) {
                logContent = logText;
            } else {
                logContent += "\n" + logText;
            }
            ApiInstancePo update = new ApiInstancePo();
            update.setUuid(apiInstancePo.getUuid());
            update.setLogContent(logContent);
            updateById(update);
        }
    }

    /**
     * Returns early on an empty list so the IN clause always has at least one placeholder.
     */
    @Override
    public void deleteByApiId(List<String> apiIds) {
        if (apiIds.size() == 0) {
            return;
        }
        removeBatchByApiIds(apiIds);
    }

    /**
     * Deletes every run record of the given APIs; two ids produce "api_id in (?,?)" once the
     * trailing comma is removed.
     */
    private void removeBatchByApiIds(List<String> apiIds) {
        if (apiIds != null && apiIds.size()>=1) {
            StringBuffer sqlBf = new StringBuffer();
            sqlBf.append("delete from auto_flow_api_instance where api_id in (");
            //循环加一个？
            for (int i = 0; i < apiIds.size(); i++) {
                sqlBf.append("?,");
            }
            //删除最后一个逗号
            sqlBf.deleteCharAt(sqlBf.length()-1);
            sqlBf.append(")");
            List<Object> params = new ArrayList<>();
            params.addAll(apiIds);
            DatabaseUtils.execSql(params,sqlBf.toString(),Integer.class);
        }
    }

    /**
     * Looks up a single record by its uuid, which is also the instance id used by appendApiLog.
     */
    @Override
    public ApiInstancePo getById(String instanceId) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_instance where 1=1 and uuid = ? ");
        params.add(instanceId);
        return DatabaseUtils.execQueryOneSql(params,sqlBf.toString(), ApiInstancePo.class);
    }

    @Override
    public void save(ApiInstancePo apiInstancePo) {
        DatabaseUtils.saveAuto("auto_flow_api_instance",apiInstancePo);
    }

    @Override
    public void updateById(ApiInstancePo update) {
        DatabaseUtils.updateAutoById("auto_flow_api_instance",update);
    }

    /**
     * Returns true once the delete statement has been issued and false for a null or empty list;
     * the count from execSql is not inspected, so true does not mean that any row matched.
     */
    @Override
    public Boolean removeBatchByIds(List<String> ids) {
        if (ids != null && ids.size()>=1) {
            StringBuffer sqlBf = new StringBuffer();
            sqlBf.append("delete from auto_flow_api_instance where uuid in (");
            //循环加一个？
            for (int i = 0; i < ids.size(); i++) {
                sqlBf.append("?,");
            }
            //删除最后一个逗号
            sqlBf.deleteCharAt(sqlBf.length()-1);
            sqlBf.append(")");
            List<Object> params = new ArrayList<>();
            params.addAll(ids);
            DatabaseUtils.execSql(params,sqlBf.toString(),Integer.class);
            return true;
        }
        return false;
    }

    /**
     * Each non-null filter adds a condition and its parameter in placeholder order; the time
     * bounds are inclusive, start time compared with exe_start_time and end time with
     * exe_end_time, and pageNum and pageSize are passed to runSQLByPage unchanged.
     */
    @Override
    public ExeRunSqlResultPage<ApiInstancePo> page(int pageNum, int pageSize, String apiId, Date exeStartTime, Date exeEndTime, Integer exeStatus) {
        List<Object> params = new ArrayList<>();
        StringBuffer sqlBf = new StringBuffer();
        sqlBf.append("select * from auto_flow_api_instance where 1=1 ");
        if (StringUtils.isNotBlank(apiId)) {
            sqlBf.append(" and api_id = ? ");
            params.add(apiId);
        }
        if (exeStartTime != null) {
            sqlBf.append(" and exe_start_time >= ? ");
            params.add(exeStartTime);
        }
        if (exeEndTime != null) {
            sqlBf.append(" and exe_end_time <= ? ");
            params.add(exeEndTime);
        }
        if (exeStatus != null) {
            sqlBf.append(" and exe_status = ? ");
            params.add(exeStatus);
        }
        sqlBf.append(" order by create_time desc ");
        return DatabaseUtils.runSQLByPage(pageNum,pageSize,sqlBf.toString(),params, ApiInstancePo.class);

    }


}
