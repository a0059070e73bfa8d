/*
 * Describes one output parameter of a task node as a mutable, serializable record. It holds
 * identifiers, a code and description, a `dateType` value and two boxed flags, `returnValue` and
 * `isBreakParams`. Setters return the instance for chaining. Equality and hashing compare all
 * seven fields, which `TaskNode` relies on when comparing its output lists.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;

import java.io.Serializable;

/**
 * <p>
 * 任务节点输出参数
 * </p>
 *
 */
public class TaskNodeParamOut implements Serializable {
	/**
	 * Changing this number makes previously serialized records fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
    private String uuid;
    private String apiNodeId;
    private String paramCode;
    private String paramDesc;
    private DataTypeEnum dateType;
    /**
     * Both flags are boxed, so each can be null as well as true or false. Equality and hashing
     * keep null distinct from false.
     */
    private Boolean returnValue;
    private Boolean isBreakParams;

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

    public Boolean getReturnValue() {
        return returnValue;
    }

    public Boolean getIsBreakParams() {
        return isBreakParams;
    }

    /**
     * Each setter changes and returns this same instance rather than a copy.
     */
    public TaskNodeParamOut setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public TaskNodeParamOut setApiNodeId(String apiNodeId) {
        this.apiNodeId = apiNodeId;
        return this;
    }

    public TaskNodeParamOut setParamCode(String paramCode) {
        this.paramCode = paramCode;
        return this;
    }

    public TaskNodeParamOut setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
        return this;
    }

    public TaskNodeParamOut setDateType(DataTypeEnum dateType) {
        this.dateType = dateType;
        return this;
    }

    public TaskNodeParamOut setReturnValue(Boolean returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    public TaskNodeParamOut setIsBreakParams(Boolean isBreakParams) {
        this.isBreakParams = isBreakParams;
        return this;
    }

    /**
     * Equal only when all seven fields match, with null matching only null. Asking the other
     * object's `canEqual` lets a subclass that overrides it refuse equality with a base instance.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskNodeParamOut)) return false;
        final TaskNodeParamOut other = (TaskNodeParamOut) o;
        if (!other.canEqual(this)) return false;
        final Object this$returnValue = this.getReturnValue();
        final Object other$returnValue = other.getReturnValue();
        if (this$returnValue == null ? other$returnValue != null : !this$returnValue.equals(other$returnValue))
            return false;
        final Object this$isBreakParams = this.getIsBreakParams();
        final Object other$isBreakParams = other.getIsBreakParams();
        if (this$isBreakParams == null ? other$isBreakParams != null : !this$isBreakParams.equals(other$isBreakParams))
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
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TaskNodeParamOut;
    }

    /**
     * Multiplies by 59 and adds each field's hash, or 43 for null, in the same order as `equals`.
     * With every field null, the value runs 102, 6061, 357642, 21100921, 1244954382. The sixth
     * multiplication by 59 then exceeds the int range and wraps around, which is harmless for
     * hashing.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $returnValue = this.getReturnValue();
        result = result * PRIME + ($returnValue == null ? 43 : $returnValue.hashCode());
        final Object $isBreakParams = this.getIsBreakParams();
        result = result * PRIME + ($isBreakParams == null ? 43 : $isBreakParams.hashCode());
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
        return result;
    }

    /**
     * Prints all seven fields. `TaskNode.toString` uses this for each element of its output list.
     */
    public String toString() {
        return "TaskNodeParamOut(uuid=" + this.getUuid() + ", apiNodeId=" + this.getApiNodeId() + ", paramCode=" + this.getParamCode() + ", paramDesc=" + this.getParamDesc() + ", dateType=" + this.getDateType() + ", returnValue=" + this.getReturnValue() + ", isBreakParams=" + this.getIsBreakParams() + ")";
    }
}
