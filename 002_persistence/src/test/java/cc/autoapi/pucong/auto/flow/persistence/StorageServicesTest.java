/*
 * Integration tests for the save, filtered list, partial update and delete rules of the API,
 * API-param, node, node-param and run-instance services. Each test creates its own rows with fresh
 * UUIDs and filters by a fresh group or API id, so rows left by other tests do not change its
 * counts. The api helper sets every main field, so a later partial update can show which fields
 * were kept.
 */
package cc.autoapi.pucong.auto.flow.persistence;

import cc.autoapi.pucong.auto.flow.core.root.selfenum.ApiTypeEnum;
import cc.autoapi.pucong.auto.flow.core.root.selfenum.CommonBoolenEnum;
import cc.autoapi.pucong.auto.flow.core.root.utils.UUID;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.po.api.ApiParamsPo;
import cc.autoapi.pucong.auto.flow.persistence.po.log.ApiInstancePo;
import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeParamsPo;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.ApiInfoService;
import cc.autoapi.pucong.auto.flow.persistence.repository.api.ApiParamsService;
import cc.autoapi.pucong.auto.flow.persistence.repository.log.ApiInstanceService;
import cc.autoapi.pucong.auto.flow.persistence.repository.node.NodeInfoService;
import cc.autoapi.pucong.auto.flow.persistence.repository.node.NodeParamsService;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.ExeRunSqlResultPage;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * 接口、接口参数、节点定义、运行记录的存取规则
 */
@SpringBootTest
class StorageServicesTest {

    @Resource
    private ApiInfoService apiInfoService;
    @Resource
    private ApiParamsService apiParamsService;
    @Resource
    private NodeInfoService nodeInfoService;
    @Resource
    private NodeParamsService nodeParamsService;
    @Resource
    private ApiInstanceService apiInstanceService;

    /**
     * Saves the po and returns it so the test can use its uuid.
     */
    private ApiInfoPo api(String name, String code, String groupId, CommonBoolenEnum status) {
        ApiInfoPo api = new ApiInfoPo();
        api.setUuid(UUID.uuid());
        api.setApiName(name);
        api.setApiCode(code);
        api.setGroupId(groupId);
        api.setApiType(ApiTypeEnum.POST);
        api.setApiStatus(status);
        api.setApiDesc("desc of " + name);
        apiInfoService.save(api);
        return api;
    }

    @Test
    void apiInfoFiltersUpdatesOnlyGivenFieldsAndDeletesInBatch() {
        String group = UUID.uuid();
        ApiInfoPo orders = api("orders list", "/orders", group, CommonBoolenEnum.是);
        ApiInfoPo users = api("users list", "/users", group, CommonBoolenEnum.否);

        // Within the group, the keyword "orders" is expected to select only the orders API; a null
        // status means no status filter.
        assertEquals(List.of("orders list"), apiInfoService.list("orders", group, null).stream().map(ApiInfoPo::getApiName).toList());
        // The status filter 否 is expected to pick only the users API.
        assertEquals(List.of("users list"), apiInfoService.list(null, group, CommonBoolenEnum.否).stream().map(ApiInfoPo::getApiName).toList());
        // Any of the given codes can match, but the type must match too: "/users" is found under
        // POST, while the same codes under GET give null.
        assertEquals(users.getUuid(), apiInfoService.getOneByCodesAndType(new String[]{"/users", "users"}, ApiTypeEnum.POST).getUuid());
        assertNull(apiInfoService.getOneByCodesAndType(new String[]{"/users", "users"}, ApiTypeEnum.GET));

        ApiInfoPo update = new ApiInfoPo();
        update.setUuid(orders.getUuid());
        update.setApiName("orders page");
        // The update carries only uuid and name; the checks below expect description, status and
        // type to keep their saved values.
        apiInfoService.updateById(update);
        ApiInfoPo updated = apiInfoService.getById(orders.getUuid());
        assertEquals("orders page", updated.getApiName());
        assertEquals("desc of orders list", updated.getApiDesc());
        assertEquals(CommonBoolenEnum.是, updated.getApiStatus());
        assertEquals(ApiTypeEnum.POST, updated.getApiType());

        apiInfoService.removeBatchByIds(List.of(orders.getUuid(), users.getUuid()));
        // One batch call is expected to remove both rows.
        assertEquals(0, apiInfoService.list(null, group, null).size());
    }

    @Test
    void apiParamsListByTypeAndRemoveByApi() {
        String apiId = UUID.uuid();
        ApiParamsPo in = new ApiParamsPo();
        in.setUuid(UUID.uuid());
        in.setApiId(apiId);
        in.setParamCode("b");
        in.setParamType(0);
        ApiParamsPo out = new ApiParamsPo();
        out.setUuid(UUID.uuid());
        out.setApiId(apiId);
        out.setParamCode("a");
        out.setParamType(1);
        // "b" is an input (type 0) and "a" an output (type 1), saved in that order.
        apiParamsService.saveBatch(List.of(in, out));

        // Expects a before b even though b was saved first.
        assertEquals(List.of("a", "b"), apiParamsService.list(apiId).stream().map(ApiParamsPo::getParamCode).toList());
        // Filtering by type 0 leaves only the input b.
        assertEquals(List.of("b"), apiParamsService.list(apiId, 0).stream().map(ApiParamsPo::getParamCode).toList());
        apiParamsService.remove(apiId);
        assertEquals(0, apiParamsService.list(apiId).size());
    }

    @Test
    void nodeInfoAndParamsCrudAndDeleteByGroup() {
        String group = UUID.uuid();
        NodeInfoPo enabled = new NodeInfoPo();
        enabled.setUuid(UUID.uuid());
        enabled.setNodeName("zeta");
        enabled.setGroupId(group);
        enabled.setWhetherEnable(1);
        enabled.setSortIndex(2);
        NodeInfoPo disabled = new NodeInfoPo();
        disabled.setUuid(UUID.uuid());
        disabled.setNodeName("alpha");
        disabled.setGroupId(group);
        disabled.setWhetherEnable(0);
        disabled.setSortIndex(1);
        nodeInfoService.save(enabled);
        nodeInfoService.save(disabled);

        // The third argument filters on whetherEnable: 0 finds alpha and 1 finds zeta.
        assertEquals(List.of("alpha"), nodeInfoService.list(null, group, 0).stream().map(NodeInfoPo::getNodeName).toList());
        assertEquals(List.of("zeta"), nodeInfoService.list(null, group, 1).stream().map(NodeInfoPo::getNodeName).toList());
        NodeInfoPo rename = new NodeInfoPo();
        rename.setUuid(disabled.getUuid());
        rename.setNodeName("beta");
        // The rename carries only uuid and name; whetherEnable is expected to stay 0.
        nodeInfoService.updateById(rename);
        assertEquals(0, nodeInfoService.getById(disabled.getUuid()).getWhetherEnable());
        assertEquals("beta", nodeInfoService.getById(disabled.getUuid()).getNodeName());

        NodeParamsPo param = new NodeParamsPo();
        param.setUuid(UUID.uuid());
        param.setNodeId(enabled.getUuid());
        param.setParamCode("url");
        param.setParamType(0);
        nodeParamsService.save(param);
        // Listing by several node ids finds the single param saved for the enabled node.
        assertEquals(1, nodeParamsService.list(List.of(enabled.getUuid(), disabled.getUuid())).size());
        // The param was saved with type 0, so a lookup with type 1 is expected to find nothing.
        assertEquals(0, nodeParamsService.list(enabled.getUuid(), "url", 1).size());
        nodeParamsService.removeBatchByIds(List.of(param.getUuid()));
        assertNull(nodeParamsService.getById(param.getUuid()));

        // Deleting by group id is expected to remove both nodes of the group.
        nodeInfoService.deleteByGroupIds(List.of(group));
        assertEquals(0, nodeInfoService.list(null, group, null).size());
    }

    @Test
    void instancePageGivesTotalAndOnePage() {
        String apiId = UUID.uuid();
        for (int i = 0; i < 5; i++) {
            ApiInstancePo instance = new ApiInstancePo();
            instance.setUuid(UUID.uuid());
            instance.setApiId(apiId);
            // exeStatus runs 0,1,0,1,0, so two rows have status 1; createTime runs 0 to 4000 ms.
            instance.setExeStatus(i % 2);
            instance.setCreateTime(new Date(1000L * i));
            apiInstanceService.save(instance);
        }
        // Five rows, newest first, 2 per page: page 1 holds 4000 and 3000 and page 2 holds 2000
        // and 1000, while total still counts all 5. In the second call, the last argument 1 is
        // expected to narrow the total to the two rows with exeStatus 1.
        ExeRunSqlResultPage<ApiInstancePo> page = apiInstanceService.page(2, 2, apiId, null, null, null);
        assertEquals(5, page.getTotal());
        assertEquals(List.of(new Date(2000L), new Date(1000L)), page.getRecords().stream().map(ApiInstancePo::getCreateTime).toList());
        assertEquals(2, apiInstanceService.page(1, 10, apiId, null, null, 1).getTotal());
    }
}
