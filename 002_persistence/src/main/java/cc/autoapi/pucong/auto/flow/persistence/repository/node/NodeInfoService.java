/*
 * Declares the contract for storing and querying node definitions and for test-running a node's
 * script in Java, JavaScript or Python against caller-supplied parameters.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.node;

import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeInfoPo;

import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;

import org.python.core.PyObject;

public interface NodeInfoService {

    void deleteByGroupIds(List<String> groupIds);

    Object javaExeTest(String nodeScript, JSONObject jsonObjectParams);

    Object jsExeTest(String jsScript, JSONObject jsonObjectParams);

    /**
     * Python parameters arrive already as Jython keys and values, unlike the JSON object taken by
     * the other two runners.
     */
    Object pythonExeTest(String pythonScript, Map<PyObject, PyObject> mapObjectParams);

    List<NodeInfoPo> list(int whetherEnable);

    Boolean save(NodeInfoPo nodeInfo);

    Boolean updateById(NodeInfoPo nodeInfoUpdate);

    Boolean removeBatchByIds(List<String> ids);

    NodeInfoPo getById(String id);

    List<NodeInfoPo> list(String nodeName, String groupId, Integer whetherEnable);
}
