/*
 * Describes one input parameter of a task node as a mutable, serializable record. It holds
 * identifiers, a code and description, a typed value carried as a string, a required flag, a
 * position and a separate integer data type. Setters return the instance so a record can be built
 * in one chained expression. Equality and hashing compare all nine fields, which is what
 * `TaskNode` relies on when it compares its input lists.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.ParamPositionEnum;

import java.io.Serializable;

/**
 * <p>
 * 任务节点输入参数
 * </p>
 *
 */
public class TaskNodeParamIn implements Serializable {
    /**
     * Changing this number makes previously serialized records fail to deserialize. The `dateType`
     * and `paramPosition` values must themselves be serializable for a record to serialize.
     */
    private static final long serialVersionUID = 1L;
    private String uuid;
    private String apiNodeId;
    private String paramCode;
    private String paramDesc;
    private DataTypeEnum dateType;
    /**
     * Kept as a string whatever `dateType` says. Two records whose values differ only in
     * formatting, such as "1" and "1.0", are therefore unequal.
     */
    private String paramValue;
    /**
     * Boxed, so it can be null as well as true or false. Equality and hashing treat null as a
     * third, distinct state.
     */
    private Boolean needValue;
    /**
     * 参数所在位置
     */
    private ParamPositionEnum paramPosition;

    /**
     * Stored independently of `dateType`. Nothing here keeps the two consistent, and both take
     * part in equality, so records that agree on one but not the other are unequal.
     */
    private Integer paramDataType;

    public String getUuid() {
        return uuid;
    }

    public String getApiNodeId() {
        return apiNodeId;
    }

    public String getParamCode() {
        return paramCode;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public DataTypeEnum getDateType() {
        return dateType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public Boolean getNeedValue() {
        return needValue;
    }

    public ParamPositionEnum getParamPosition() {
        return paramPosition;
    }

    public Integer getParamDataType() {
        return paramDataType;
    }

    /**
     * Each setter returns this same instance, not a copy, so chained calls all modify one object.
     */
    public TaskNodeParamIn setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public TaskNodeParamIn setApiNodeId(String apiNodeId) {
        this.apiNodeId = apiNodeId;
        return this;
    }

    public TaskNodeParamIn setParamCode(String paramCode) {
        this.paramCode = paramCode;
        return this;
    }

    public TaskNodeParamIn setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
        return this;
    }

    public TaskNodeParamIn setDateType(DataTypeEnum dateType) {
        this.dateType = dateType;
        return this;
    }

    public TaskNodeParamIn setParamValue(String paramValue) {
        this.paramValue = paramValue;
        return this;
    }

    public TaskNodeParamIn setNeedValue(Boolean needValue) {
        this.needValue = needValue;
        return this;
    }

    public TaskNodeParamIn setParamPosition(ParamPositionEnum paramPosition) {
        this.paramPosition = paramPosition;
        return this;
    }

    public TaskNodeParamIn setParamDataType(Integer paramDataType) {
        this.paramDataType = paramDataType;
        return this;
    }

    /**
     * Equal only when all nine fields match, with null matching only null. The Boolean and Integer
     * fields are checked first, which only decides which mismatch stops the comparison.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskNodeParamIn)) return false;
        final TaskNodeParamIn other = (TaskNodeParamIn) o;
        // Asking the other object's `canEqual` lets a subclass that overrides it refuse equality
        // with a plain `TaskNodeParamIn`, which keeps the relation symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$needValue = this.getNeedValue();
        final Object other$needValue = other.getNeedValue();
        if (this$needValue == null ? other$needValue != null : !this$needValue.equals(other$needValue)) return false;
        final Object this$paramDataType = this.getParamDataType();
        final Object other$paramDataType = other.getParamDataType();
        if (this$paramDataType == null ? other$paramDataType != null : !this$paramDataType.equals(other$paramDataType))
            return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$apiNodeId = this.getApiNodeId();
        final Object other$apiNodeId = other.getApiNodeId();
        if (this$apiNodeId == null ? other$apiNodeId != null : !this$apiNodeId.equals(other$apiNodeId)) return false;
        final Object this$paramCode = this.getParamCode();
        final Object other$paramCode = other.getParamCode();
        if (this$paramCode == null ? other$paramCode != null : !this$paramCode.equals(other$paramCode)) return false;
        final Object this$paramDesc = this.getParamDesc();
        final Object other$paramDesc = other.getParamDesc();
        if (this$paramDesc == null ? other$paramDesc != null : !this$paramDesc.equals(other$paramDesc)) return false;
        final Object this$dateType = this.getDateType();
        final Object other$dateType = other.getDateType();
        if (this$dateType == null ? other$dateType != null : !this$dateType.equals(other$dateType)) return false;
        final Object this$paramValue = this.getParamValue();
        final Object other$paramValue = other.getParamValue();
        if (this$paramValue == null ? other$paramValue != null : !this$paramValue.equals(other$paramValue))
            return false;
        final Object this$paramPosition = this.getParamPosition();
        final Object other$paramPosition = other.getParamPosition();
        if (this$paramPosition == null ? other$paramPosition != null : !this$paramPosition.equals(other$paramPosition))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TaskNodeParamIn;
    }

    /**
     * Folds the fields in the same order as `equals`, multiplying by 59 and adding each hash, or
     * 43 for null. For example, `needValue` = TRUE contributes `Boolean.hashCode` 1231, so the
     * first step gives 59+1231 = 1290. All fields are mutable, so changing one after the record
     * enters a hash-based collection leaves it under its old hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $needValue = this.getNeedValue();
        result = result * PRIME + ($needValue == null ? 43 : $needValue.hashCode());
        final Object $paramDataType = this.getParamDataType();
        result = result * PRIME + ($paramDataType == null ? 43 : $paramDataType.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $apiNodeId = this.getApiNodeId();
        result = result * PRIME + ($apiNodeId == null ? 43 : $apiNodeId.hashCode());
        final Object $paramCode = this.getParamCode();
        result = result * PRIME + ($paramCode == null ? 43 : $paramCode.hashCode());
        final Object $paramDesc = this.getParamDesc();
        result = result * PRIME + ($paramDesc == null ? 43 : $paramDesc.hashCode());
        final Object $dateType = this.getDateType();
        result = result * PRIME + ($dateType == null ? 43 : $dateType.hashCode());
        final Object $paramValue = this.getParamValue();
        result = result * PRIME + ($paramValue == null ? 43 : $paramValue.hashCode());
        final Object $paramPosition = this.getParamPosition();
        result = result * PRIME + ($paramPosition == null ? 43 : $paramPosition.hashCode());
        return result;
    }

    /**
     * Prints every field, including `paramValue`. `TaskNode.toString` uses this for each element
     * of its input list.
     */
    public String toString() {
        return "TaskNodeParamIn(uuid=" + this.getUuid() + ", apiNodeId=" + this.getApiNodeId() + ", paramCode=" + this.getParamCode() + ", paramDesc=" + this.getParamDesc() + ", dateType=" + this.getDateType() + ", paramValue=" + this.getParamValue() + ", needValue=" + this.getNeedValue() + ", paramPosition=" + this.getParamPosition() + ", paramDataType=" + this.getParamDataType() + ")";
    }
}
