/*
 * Describes one task node as a mutable, serializable record. It holds identifying strings, a
 * script, the `forDataType`/`forValue`/`forAsync` settings and two lists of input and output
 * parameter records. Unlike the parameter classes, its setters return nothing, so values cannot be
 * chained. Equality and hashing cover every field, including both lists, so two nodes are equal
 * only when their parameter lists match element by element and in order.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 任务节点
 * </p>
 *
 */
public class TaskNode implements Serializable {
    /**
     * Changing this number makes previously serialized nodes fail to deserialize. Serialization
     * also succeeds only if both stored lists are of a serializable list implementation, since the
     * declared type `List` does not require it.
     */
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String nodeScript;
    private String nodeName;
    private String nodeDesc;
    private String nodeTag;
    private String nodeType;
    private String processId;
    private Integer forDataType;
    private String forValue;
    /**
     * Boxed, so it can be null as well as true or false. Equality treats null as distinct from
     * false.
     */
    private Boolean forAsync;
    /**
     * The getter and setter hand out this exact list, so a caller that adds to or removes from it
     * changes this node directly, including its equality and hash.
     */
    private List<TaskNodeParamIn> taskNodeParamInList;
    private List<TaskNodeParamOut> taskNodeParamOutList;

    public String getUuid() {
        return uuid;
    }

    public String getNodeScript() {
        return nodeScript;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeDesc() {
        return nodeDesc;
    }

    public String getNodeTag() {
        return nodeTag;
    }

    public String getNodeType() {
        return nodeType;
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

    public List<TaskNodeParamIn> getTaskNodeParamInList() {
        return taskNodeParamInList;
    }

    public List<TaskNodeParamOut> getTaskNodeParamOutList() {
        return taskNodeParamOutList;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNodeScript(String nodeScript) {
        this.nodeScript = nodeScript;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public void setNodeTag(String nodeTag) {
        this.nodeTag = nodeTag;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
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

    /**
     * Stores the caller's list without copying. Later changes the caller makes to that list show
     * up in this node.
     */
    public void setTaskNodeParamInList(List<TaskNodeParamIn> taskNodeParamInList) {
        this.taskNodeParamInList = taskNodeParamInList;
    }

    public void setTaskNodeParamOutList(List<TaskNodeParamOut> taskNodeParamOutList) {
        this.taskNodeParamOutList = taskNodeParamOutList;
    }

    /**
     * The order of the checks affects only which mismatch stops the comparison first, not the
     * result. Null fields match only null.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskNode)) return false;
        final TaskNode other = (TaskNode) o;
        // The other object's `canEqual` is asked about this one, so a subclass that overrides
        // `canEqual` can refuse equality with a plain `TaskNode` in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$forDataType = this.getForDataType();
        final Object other$forDataType = other.getForDataType();
        if (this$forDataType == null ? other$forDataType != null : !this$forDataType.equals(other$forDataType))
            return false;
        final Object this$forAsync = this.getForAsync();
        final Object other$forAsync = other.getForAsync();
        if (this$forAsync == null ? other$forAsync != null : !this$forAsync.equals(other$forAsync)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$nodeScript = this.getNodeScript();
        final Object other$nodeScript = other.getNodeScript();
        if (this$nodeScript == null ? other$nodeScript != null : !this$nodeScript.equals(other$nodeScript))
            return false;
        final Object this$nodeName = this.getNodeName();
        final Object other$nodeName = other.getNodeName();
        if (this$nodeName == null ? other$nodeName != null : !this$nodeName.equals(other$nodeName)) return false;
        final Object this$nodeDesc = this.getNodeDesc();
        final Object other$nodeDesc = other.getNodeDesc();
        if (this$nodeDesc == null ? other$nodeDesc != null : !this$nodeDesc.equals(other$nodeDesc)) return false;
        final Object this$nodeTag = this.getNodeTag();
        final Object other$nodeTag = other.getNodeTag();
        if (this$nodeTag == null ? other$nodeTag != null : !this$nodeTag.equals(other$nodeTag)) return false;
        final Object this$nodeType = this.getNodeType();
        final Object other$nodeType = other.getNodeType();
        if (this$nodeType == null ? other$nodeType != null : !this$nodeType.equals(other$nodeType)) return false;
        final Object this$processId = this.getProcessId();
        final Object other$processId = other.getProcessId();
        if (this$processId == null ? other$processId != null : !this$processId.equals(other$processId)) return false;
        final Object this$forValue = this.getForValue();
        final Object other$forValue = other.getForValue();
        if (this$forValue == null ? other$forValue != null : !this$forValue.equals(other$forValue)) return false;
        // `List.equals` compares size and then each pair of elements in order. It therefore relies
        // on the parameter classes' own `equals`, and the same items in a different order make two
        // nodes unequal.
        final Object this$taskNodeParamInList = this.getTaskNodeParamInList();
        final Object other$taskNodeParamInList = other.getTaskNodeParamInList();
        if (this$taskNodeParamInList == null ? other$taskNodeParamInList != null : !this$taskNodeParamInList.equals(other$taskNodeParamInList))
            return false;
        final Object this$taskNodeParamOutList = this.getTaskNodeParamOutList();
        final Object other$taskNodeParamOutList = other.getTaskNodeParamOutList();
        if (this$taskNodeParamOutList == null ? other$taskNodeParamOutList != null : !this$taskNodeParamOutList.equals(other$taskNodeParamOutList))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this so its instances are never equal to a base
     * `TaskNode`.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TaskNode;
    }

    /**
     * Uses the same field order as `equals`: multiply by 59, then add the field's hash, or 43 for
     * null. For example, with `forDataType` = 2 and `forAsync` null, the first two steps give 59+2
     * = 61, then 61*59+43 = 3642. Large values wrap around in int arithmetic, which is harmless
     * for hashing.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $forDataType = this.getForDataType();
        result = result * PRIME + ($forDataType == null ? 43 : $forDataType.hashCode());
        final Object $forAsync = this.getForAsync();
        result = result * PRIME + ($forAsync == null ? 43 : $forAsync.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $nodeScript = this.getNodeScript();
        result = result * PRIME + ($nodeScript == null ? 43 : $nodeScript.hashCode());
        final Object $nodeName = this.getNodeName();
        result = result * PRIME + ($nodeName == null ? 43 : $nodeName.hashCode());
        final Object $nodeDesc = this.getNodeDesc();
        result = result * PRIME + ($nodeDesc == null ? 43 : $nodeDesc.hashCode());
        final Object $nodeTag = this.getNodeTag();
        result = result * PRIME + ($nodeTag == null ? 43 : $nodeTag.hashCode());
        final Object $nodeType = this.getNodeType();
        result = result * PRIME + ($nodeType == null ? 43 : $nodeType.hashCode());
        final Object $processId = this.getProcessId();
        result = result * PRIME + ($processId == null ? 43 : $processId.hashCode());
        final Object $forValue = this.getForValue();
        result = result * PRIME + ($forValue == null ? 43 : $forValue.hashCode());
        // A list's hash is built from its elements' hashes. Editing any parameter record inside a
        // list after this node is placed in a hash-based collection leaves the node stored under
        // an outdated hash, where lookups no longer find it.
        final Object $taskNodeParamInList = this.getTaskNodeParamInList();
        result = result * PRIME + ($taskNodeParamInList == null ? 43 : $taskNodeParamInList.hashCode());
        final Object $taskNodeParamOutList = this.getTaskNodeParamOutList();
        result = result * PRIME + ($taskNodeParamOutList == null ? 43 : $taskNodeParamOutList.hashCode());
        return result;
    }

    /**
     * Prints every field, including the full script text. Both lists are printed through their own
     * `toString`, which prints each element in turn.
     */
    public String toString() {
        return "TaskNode(uuid=" + this.getUuid() + ", nodeScript=" + this.getNodeScript() + ", nodeName=" + this.getNodeName() + ", nodeDesc=" + this.getNodeDesc() + ", nodeTag=" + this.getNodeTag() + ", nodeType=" + this.getNodeType() + ", processId=" + this.getProcessId() + ", forDataType=" + this.getForDataType() + ", forValue=" + this.getForValue() + ", forAsync=" + this.getForAsync() + ", taskNodeParamInList=" + this.getTaskNodeParamInList() + ", taskNodeParamOutList=" + this.getTaskNodeParamOutList() + ")";
    }
}
