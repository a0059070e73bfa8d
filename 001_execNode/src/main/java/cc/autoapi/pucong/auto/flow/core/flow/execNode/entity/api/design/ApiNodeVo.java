/*
 * Carries the design-time definition of a single flow node: its own uuid, the api and process it
 * belongs to, its display name, type and tag, a script body, and loop settings. The loop settings
 * are a loop data type, a loop value and a flag for running iterations concurrently. It is a
 * mutable serializable bean with no validation, so setters store values as given and getters
 * return them, possibly null. equals, hashCode and toString all read the same eleven fields
 * through the getters, so two nodes with the same uuid but any other differing field are not
 * equal.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design;

import java.io.Serializable;

/**
 * 流程设计 - 添加流程节点
 *
 */
public class ApiNodeVo implements Serializable {
    /**
     * An explicit version of 1 keeps serialized instances loadable when fields of this class
     * change; altering the value makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    // 节点uuid
    private String uuid;
    // 节点所属的接口
    private String apiId;
    // 节点名字
    private String nodeName;
    // 节点所属的流程
    private String processId;
    // for循环类型
    private Integer forDataType;
    // for循环的值
    private String forValue;
    // 是否for循环并发
    private Boolean forAsync;
    // 节点类型
    private String nodeType;
    // 节点标签
    private String nodeTag;
    // 节点脚本值
    private String nodeScript;
    // 节点描述
    private String nodeDesc;

    public String getUuid() {
        return uuid;
    }

    public String getApiId() {
        return apiId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getProcessId() {
        return processId;
    }

    public Integer getForDataType() {
        return forDataType;
    }

    public String getForValue() {
        return forValue;
    }

    public Boolean getForAsync() {
        return forAsync;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeTag() {
        return nodeTag;
    }

    public String getNodeScript() {
        return nodeScript;
    }

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setForDataType(Integer forDataType) {
        this.forDataType = forDataType;
    }

    public void setForValue(String forValue) {
        this.forValue = forValue;
    }

    public void setForAsync(Boolean forAsync) {
        this.forAsync = forAsync;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setNodeTag(String nodeTag) {
        this.nodeTag = nodeTag;
    }

    public void setNodeScript(String nodeScript) {
        this.nodeScript = nodeScript;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    /**
     * Value equality over all eleven fields, with the integer and boolean loop settings checked
     * before the strings; nodeScript is compared near the end, only after most other fields have
     * matched.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiNodeVo)) return false;
        final ApiNodeVo other = (ApiNodeVo) o;
        // Checking canEqual on the other side means a subclass that narrows canEqual rejects plain
        // ApiNodeVo instances in both directions, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        final Object this$forDataType = this.getForDataType();
        final Object other$forDataType = other.getForDataType();
        if (this$forDataType == null ? other$forDataType != null : !this$forDataType.equals(other$forDataType))
            return false;
        final Object this$forAsync = this.getForAsync();
        final Object other$forAsync = other.getForAsync();
        // Boolean.equals together with the null check keeps true, false and null apart: a node
        // whose forAsync was never set is not equal to one set explicitly to false.
        if (this$forAsync == null ? other$forAsync != null : !this$forAsync.equals(other$forAsync)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$apiId = this.getApiId();
        final Object other$apiId = other.getApiId();
        if (this$apiId == null ? other$apiId != null : !this$apiId.equals(other$apiId)) return false;
        final Object this$nodeName = this.getNodeName();
        final Object other$nodeName = other.getNodeName();
        if (this$nodeName == null ? other$nodeName != null : !this$nodeName.equals(other$nodeName)) return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$forValue = this.getForValue();
        final Object other$forValue = other.getForValue();
        if (this$forValue == null ? other$forValue != null : !this$forValue.equals(other$forValue)) return false;
        final Object this$nodeType = this.getNodeType();
        final Object other$nodeType = other.getNodeType();
        if (this$nodeType == null ? other$nodeType != null : !this$nodeType.equals(other$nodeType)) return false;
        final Object this$nodeTag = this.getNodeTag();
        final Object other$nodeTag = other.getNodeTag();
        if (this$nodeTag == null ? other$nodeTag != null : !this$nodeTag.equals(other$nodeTag)) return false;
        final Object this$nodeScript = this.getNodeScript();
        final Object other$nodeScript = other.getNodeScript();
        if (this$nodeScript == null ? other$nodeScript != null : !this$nodeScript.equals(other$nodeScript))
            return false;
        final Object this$nodeDesc = this.getNodeDesc();
        final Object other$nodeDesc = other.getNodeDesc();
        if (this$nodeDesc == null ? other$nodeDesc != null : !this$nodeDesc.equals(other$nodeDesc)) return false;
        return true;
    }

    /**
     * Accepts any ApiNodeVo, including subclasses; a subclass that adds fields can override it to
     * require its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ApiNodeVo;
    }

    /**
     * Mixes the same fields in the same order as equals: start at 1, then for each field multiply
     * by 59 and add its hash, or 43 when null. For example, forDataType 2 and forAsync true give
     * 1*59+2 = 61 and then 61*59+1231 = 4830 before the string fields are folded in. Changing uuid
     * or any other field after insertion into a hash-based collection changes this value, so the
     * node can no longer be found there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $forDataType = this.getForDataType();
        result = result * PRIME + ($forDataType == null ? 43 : $forDataType.hashCode());
        final Object $forAsync = this.getForAsync();
        result = result * PRIME + ($forAsync == null ? 43 : $forAsync.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $apiId = this.getApiId();
        result = result * PRIME + ($apiId == null ? 43 : $apiId.hashCode());
        final Object $nodeName = this.getNodeName();
        result = result * PRIME + ($nodeName == null ? 43 : $nodeName.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $forValue = this.getForValue();
        result = result * PRIME + ($forValue == null ? 43 : $forValue.hashCode());
        final Object $nodeType = this.getNodeType();
        result = result * PRIME + ($nodeType == null ? 43 : $nodeType.hashCode());
        final Object $nodeTag = this.getNodeTag();
        result = result * PRIME + ($nodeTag == null ? 43 : $nodeTag.hashCode());
        final Object $nodeScript = this.getNodeScript();
        result = result * PRIME + ($nodeScript == null ? 43 : $nodeScript.hashCode());
        final Object $nodeDesc = this.getNodeDesc();
        result = result * PRIME + ($nodeDesc == null ? 43 : $nodeDesc.hashCode());
        return result;
    }

    /**
     * Prints every field, including the whole nodeScript, with unset fields shown as null, so the
     * output grows with the script.
     */
    @Override
    public String toString() {
        return "ApiNodeVo(uuid=" + this.getUuid() + ", apiId=" + this.getApiId() + ", nodeName=" + this.getNodeName() + ", processId=" + this.getProcessId() + ", forDataType=" + this.getForDataType() + ", forValue=" + this.getForValue() + ", forAsync=" + this.getForAsync() + ", nodeType=" + this.getNodeType() + ", nodeTag=" + this.getNodeTag() + ", nodeScript=" + this.getNodeScript() + ", nodeDesc=" + this.getNodeDesc() + ")";
    }
}
