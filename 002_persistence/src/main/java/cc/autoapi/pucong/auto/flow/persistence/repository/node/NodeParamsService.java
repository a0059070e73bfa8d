/*
 * Declares lookup, save, update and batch delete of node parameter definitions, fetched either for
 * many node ids at once or by optional node, code and type filters.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.node;

import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeParamsPo;

import java.util.List;

/**
 * @Description : 节点参数定义
 */
public interface NodeParamsService {

    List<NodeParamsPo> list(List<String> nodeInfoIds);

    List<NodeParamsPo> list(String nodeId, String paramCode, Integer paramType);

    NodeParamsPo getById(String id);

    Boolean save(NodeParamsPo nodeParams);

    Boolean updateById(NodeParamsPo nodeParamsUpdate);

    Boolean removeBatchByIds(List<String> ids);
}
