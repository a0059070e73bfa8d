/*
 * Declares persistence operations for whole-run execution records of an API: fetching, saving and
 * updating one record, appending log text, deleting by API ids or record ids, and paging with
 * optional filters.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.log;

import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstancePo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.ExeRunSqlResultPage;

import java.util.Date;
import java.util.List;

public interface ApiInstanceService {

    void appendApiLog(String apiInstanceId, String logText);

    void deleteByApiId(List<String> apiIds);

    ApiInstancePo getById(String instanceId);

    void save(ApiInstancePo apiInstancePo);

    void updateById(ApiInstancePo update);

    Boolean removeBatchByIds(List<String> ids);

    ExeRunSqlResultPage<ApiInstancePo> page(int pageNum, int pageSize, String apiId, Date exeStartTime, Date exeEndTime, Integer exeStatus);

}
