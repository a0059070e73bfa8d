/*
 * Contract for deleting, reading and batch-saving the parameter rows that belong to one API.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiParamsPo;

import java.util.List;

public interface ApiParamsService {

    void remove(String apiId);

    List<ApiParamsPo> list(String apiId);
    List<ApiParamsPo> list(String apiId, Integer paramType);

    void saveBatch(List<ApiParamsPo> list);
}
