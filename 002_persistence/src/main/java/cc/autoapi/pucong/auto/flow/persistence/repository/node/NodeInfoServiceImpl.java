/*
 * Stores and queries node definitions in the auto_flow_node_info table through DatabaseUtils, and
 * runs a node's script once against given parameters so a caller can test it. SQL is built in a
 * StringBuffer with one ? per value and a parallel params list, so the two must stay in the same
 * order. The JavaScript and Python runners call a function named run defined in the script, while
 * the Java runner hands the script text to ExtendTaskInstance.
 */
package cc.autoapi.pucong.auto.flow.persistence.repository.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.AbstractScriptTask;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.task.extend.ExtendTaskInstance;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.JythonUtils;
import cc.autoapi.pucong.auto.flow.persistence.po.node.NodeInfoPo;
import cc.autoapi.pucong.auto.flow.persistence.utils.jdbc.DatabaseUtils;

import cn.hutool.script.ScriptUtil;

import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.commons.lang3.StringUtils;
import org.python.core.PyDictionary;
import org.python.core.PyFunction;
import org.python.core.PyObject;
import org.python.util.PythonInterpreter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description : 节点资产操作
 */
@Service
public class NodeInfoServiceImpl implements NodeInfoService {
    private static final Logger log = LoggerFactory.getLogger(NodeInfoServiceImpl.class);

    @Override
    public void deleteByGroupIds(List<String> groupIds){
        // A null or empty list returns without touching the database; with no ids the comma
        // removal below would strip the opening parenthesis instead.
        if (groupIds == null || groupIds.size() <1){
            return;
        }
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" delete from auto_flow_node_info where group_id in (");
        for (int i = 0; i < groupIds.size(); i++) {
            sqlBf.append("?,");
        }
        // Two ids give "?,?," here; dropping the last character leaves "?,?" before the closing
        // parenthesis is added.
        sqlBf.deleteCharAt(sqlBf.length()-1);
        sqlBf.append(")");

        List<Object> params = new ArrayList<>();
        // Ids bind to the placeholders in list order, one id per ?.
        params.addAll(groupIds);
        DatabaseUtils.execSql(params, sqlBf.toString(), Integer.class);
    }

    @Override
    public Object javaExeTest(String nodeScript, JSONObject jsonObjectParams) {
        // ExtendTaskInstance turns the script text into a task, and whatever its handle method
        // returns is passed back as is.
        AbstractScriptTask task = ExtendTaskInstance.getTask(nodeScript);
        return task.handle(jsonObjectParams);
    }

    @Override
    public Object jsExeTest(String jsScript, JSONObject jsonObjectParams) {
        // 调用脚本中的 run 函数
        Object run = ScriptUtil.invoke(jsScript, "run", jsonObjectParams);
        Object json = null;
        // null 和字符串等类型直接返回
        if (run instanceof ScriptObjectMirror) {
            ScriptObjectMirror res = (ScriptObjectMirror)run;
            // 将js的返回对象换成java的
            json = jsObjtoJavaObject(res);
        } else {
            // Anything that is not a script object, numbers and booleans included, is returned as
            // the engine produced it.
            json = run;
        }
        return json;
    }

    /**
     * Recursively copies a script object into plain Java collections: arrays become a List of
     * their values, other objects a HashMap keyed by property name, and nested script objects are
     * converted the same way at any depth.
     */
    private Object jsObjtoJavaObject(ScriptObjectMirror mirror){
        // 如果是空列表或者空对象
        if(mirror.isEmpty()){
            // An empty array or object yields null rather than an empty collection, so a script
            // returning [] gives the caller null.
            return null;
        }
        // 如果是数组
        if(mirror.isArray()){
            List<Object> list = new ArrayList<>();
            // For arrays only the entry values are kept; the keys are dropped.
            for (Map.Entry<String, Object> entry : mirror.entrySet()) {
                Object result = entry.getValue();
                if(result instanceof ScriptObjectMirror){
                    // 如果嵌套了对象
                    list.add(jsObjtoJavaObject((ScriptObjectMirror)result));
                }else {
                    list.add(result);
                }
            }
            return list;
        }
        // Any non-array object becomes a map; 16 is only the initial capacity.
        Map<String,Object> map = new HashMap<>(16);
        for (Map.Entry<String, Object> entry : mirror.entrySet()) {
            Object result = entry.getValue();
            if(result instanceof ScriptObjectMirror){
                // 如果嵌套了对象
                map.put(entry.getKey(), jsObjtoJavaObject((ScriptObjectMirror)result));
            }else {
                map.put(entry.getKey(),result);
            }

        }
        return map;

    }

    /**
     * Executes the whole script first so its top-level definitions exist, then calls its run
     * function with one argument, a Python dict built from mapObjectParams, and converts the
     * returned PyObject with JythonUtils. Each call gets its own interpreter, closed by
     * try-with-resources even if the script throws.
     */
    @Override
    public Object pythonExeTest(String pythonScript, Map<PyObject, PyObject> mapObjectParams) {
        // Declared outside the try block so the result is still in scope once the interpreter has
        // been closed.
        PyObject pyobj = null;
        // 初始化解释器
        try (final PythonInterpreter interpreter = new PythonInterpreter()) {

            // 执行python脚本
            interpreter.exec(pythonScript);

            //获取执行的脚本中函数对象（脚本中定义的要被调用的函数对象）
            PyFunction pyFunction = interpreter.get("run", PyFunction.class);

            //调用脚本中定义的函数
            pyobj = pyFunction.__call__(new PyDictionary(mapObjectParams));
        }

        // 处理返回对象
        return JythonUtils.toObjectFromPyObject(pyobj);
    }

    /**
     * Returns the nodes whose whether_enable equals the given flag, sorted by node name.
     */
    @Override
    public List<NodeInfoPo> list(int whetherEnable){
        List<Object> params = new ArrayList<>();
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" select * from auto_flow_node_info where 1=1 ");
        sqlBf.append(" and whether_enable = ? order by node_name asc");
        params.add(whetherEnable);

        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), NodeInfoPo.class);
    }

    @Override
    public Boolean save(NodeInfoPo nodeInfo){
        // The method reports true whenever this call completes without throwing.
        DatabaseUtils.saveAuto("auto_flow_node_info", nodeInfo);
        return true;
    }

    @Override
    public Boolean updateById(NodeInfoPo nodeInfoUpdate){
        // As with save, true is returned whenever the update call completes without throwing.
        DatabaseUtils.updateAutoById("auto_flow_node_info", nodeInfoUpdate);
        return true;
    }

    @Override
    public Boolean removeBatchByIds(List<String> ids){
        // Null or empty ids give false with no query, the only false result; any other input gives
        // true whatever the number of rows deleted.
        if (ids == null || ids.size() <1){
            return false;
        }
        // Same placeholder scheme as deleteByGroupIds, matched on uuid instead of group_id.
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" delete from auto_flow_node_info where uuid in (");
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

    @Override
    public NodeInfoPo getById(String id){
        List<Object> params = new ArrayList<>();
        final StringBuffer sqlBf = new StringBuffer();
        sqlBf.append(" select * from auto_flow_node_info where 1=1 ");
        sqlBf.append("and uuid = ?");
        params.add(id);

        return DatabaseUtils.execQueryOneSql(params, sqlBf.toString(), NodeInfoPo.class);
    }

    @Override
    public List<NodeInfoPo> list(String nodeName, String groupId, Integer whetherEnable){
        List<Object> params = new ArrayList<>();
        final StringBuffer sqlBf = new StringBuffer();
        // where 1=1 lets every optional clause below start with and.
        sqlBf.append(" select * from auto_flow_node_info where 1=1 ");
        if (StringUtils.isNotBlank(nodeName)){
            sqlBf.append("and node_name like ? ");
            // The name matches as a substring, e.g. "http" becomes "%http%"; any % or _ in the
            // input also acts as a LIKE wildcard.
            params.add("%"+nodeName+"%");
        }
        if (StringUtils.isNotBlank(groupId)){
            sqlBf.append(" and group_id = ? ");
            params.add(groupId);
        }
        if (whetherEnable != null){
            sqlBf.append(" and whether_enable = ? ");
            params.add(whetherEnable);
        }
        sqlBf.append(" order by sort_index asc, create_time desc ");

        return DatabaseUtils.execQueryListSql(params, sqlBf.toString(), NodeInfoPo.class);
    }



}
