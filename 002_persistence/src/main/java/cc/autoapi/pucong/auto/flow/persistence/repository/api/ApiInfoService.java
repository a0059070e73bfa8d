/*
 * Declares the operations on API definition rows. These cover loading published APIs into memory
 * at startup, publishing or unloading one API by id, and lookup, listing, save, update and batch
 * delete by uuid.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.api;

import cc.autoapi.pucong.auto.flow.core.root.selfenum.ApiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.CommonBoolenEnum;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiInfoPo;

import java.util.List;

/**
 * ApiInfoService
 *
 */
public interface ApiInfoService {

    /**
     * 启动 发布标记是的
     */
    void initPublishApi();

    /**
     * 发布api
     *
     * @param id id
     */
    void publishApi(String id);

    /**
     * 删除api
     *
     * @param id id
     */
    void removeApi(String id);

    /**
     * The implementation in this package binds the array to exactly two api_code placeholders, so
     * callers must pass two elements.
     */
    ApiInfoPo getOneByCodesAndType(String[] split, ApiTypeEnum requestMethod);

    ApiInfoPo getById(String id);

    /**
     * Blank name or group and a null status each mean no filter on that column.
     */
    List<ApiInfoPo> list(String apiName, String groupId, CommonBoolenEnum apiStatus);

    Boolean updateById(ApiInfoPo apiInfoPo);

    Boolean save(ApiInfoPo apiInfoPo);

    Boolean removeBatchByIds(List<String> ids);
}
