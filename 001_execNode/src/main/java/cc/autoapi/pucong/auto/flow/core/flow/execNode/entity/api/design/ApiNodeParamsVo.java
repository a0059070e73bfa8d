/*
 * Holds one parameter definition attached to a flow node as a plain mutable, serializable bean.
 * Setters fill the eleven fields, getters read them back, and equals, hashCode and toString are
 * all built from those same getters. Equality is by value over every field, with two nulls
 * counting as equal, and hashCode mixes exactly the same fields, so the two stay consistent. No
 * field is validated or defaulted, so every getter may return null until its setter has been
 * called.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design;

import java.io.Serializable;

/**
 * 参数表-添加参数
 *
 */
public class ApiNodeParamsVo implements Serializable {

    /**
     * Fixing the serial version at 1 stops Java serialization from deriving one from the class
     * shape, so streams written before a field is added or removed still load; changing this
     * number makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 节点ID
    private String apiNodeId;
    // 参数名称
    private String paramCode;
    // 参数数据类型
    private Integer paramDataType;
    // 参数类型
    private Integer paramType;
    // 时间类型
    private Integer dateType;
    // 参数位置
    private Integer paramPosition;
    // 参数值
    private String paramValue;
    // 是否返回值
    private Boolean returnValue;
    // 是否间断参数
    private Boolean isBreakParams;
    // 是否必传
    private Boolean needValue;
    // 参数描述
    private String paramDesc;

    public String getApiNodeId() {
        return apiNodeId;
    }

    public String getParamCode() {
        return paramCode;
    }

    public Integer getParamDataType() {
        return paramDataType;
    }

    public Integer getParamType() {
        return paramType;
    }

    public Integer getDateType() {
        return dateType;
    }

    public Integer getParamPosition() {
        return paramPosition;
    }

    public String getParamValue() {
        return paramValue;
    }

    public Boolean getReturnValue() {
        return returnValue;
    }

    public Boolean getIsBreakParams() {
        return isBreakParams;
    }

    public Boolean getNeedValue() {
        return needValue;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public void setApiNodeId(String apiNodeId) {
        this.apiNodeId = apiNodeId;
    }

    public void setParamCode(String paramCode) {
        this.paramCode = paramCode;
    }

    public void setParamDataType(Integer paramDataType) {
        this.paramDataType = paramDataType;
    }

    public void setParamType(Integer paramType) {
        this.paramType = paramType;
    }

    public void setDateType(Integer dateType) {
        this.dateType = dateType;
    }

    public void setParamPosition(Integer paramPosition) {
        this.paramPosition = paramPosition;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public void setReturnValue(Boolean returnValue) {
        this.returnValue = returnValue;
    }

    public void setIsBreakParams(Boolean isBreakParams) {
        this.isBreakParams = isBreakParams;
    }

    public void setNeedValue(Boolean needValue) {
        this.needValue = needValue;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    /**
     * Compares all eleven fields through their getters, numeric and boolean fields first and then
     * strings; the order only decides which mismatch returns false first, not the result.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A null argument fails this instanceof test, so equals(null) returns false rather than
        // throwing.
        if (!(o instanceof ApiNodeParamsVo)) return false;
        final ApiNodeParamsVo other = (ApiNodeParamsVo) o;
        // Asking the other object whether it accepts this one keeps equals symmetric when a
        // subclass overrides canEqual to require its own type: a subclass instance then refuses a
        // plain instance in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$paramDataType = this.getParamDataType();
        final Object other$paramDataType = other.getParamDataType();
        // Null-safe comparison: both null counts as a match and exactly one null is a mismatch;
        // otherwise Integer.equals compares values, so two distinct Integer objects holding 1
        // match.
        if (this$paramDataType == null ? other$paramDataType != null : !this$paramDataType.equals(other$paramDataType))
            return false;
        final Object this$paramType = this.getParamType();
        final Object other$paramType = other.getParamType();
        if (this$paramType == null ? other$paramType != null : !this$paramType.equals(other$paramType)) return false;
        final Object this$dateType = this.getDateType();
        final Object other$dateType = other.getDateType();
        if (this$dateType == null ? other$dateType != null : !this$dateType.equals(other$dateType)) return false;
        final Object this$paramPosition = this.getParamPosition();
        final Object other$paramPosition = other.getParamPosition();
        if (this$paramPosition == null ? other$paramPosition != null : !this$paramPosition.equals(other$paramPosition))
            return false;
        final Object this$returnValue = this.getReturnValue();
        final Object other$returnValue = other.getReturnValue();
        if (this$returnValue == null ? other$returnValue != null : !this$returnValue.equals(other$returnValue))
            return false;
        final Object this$isBreakParams = this.getIsBreakParams();
        final Object other$isBreakParams = other.getIsBreakParams();
        if (this$isBreakParams == null ? other$isBreakParams != null : !this$isBreakParams.equals(other$isBreakParams))
            return false;
        final Object this$needValue = this.getNeedValue();
        final Object other$needValue = other.getNeedValue();
        if (this$needValue == null ? other$needValue != null : !this$needValue.equals(other$needValue)) return false;
        final Object this$apiNodeId = this.getApiNodeId();
        final Object other$apiNodeId = other.getApiNodeId();
        if (this$apiNodeId == null ? other$apiNodeId != null : !this$apiNodeId.equals(other$apiNodeId)) return false;
        final Object this$paramCode = this.getParamCode();
        final Object other$paramCode = other.getParamCode();
        if (this$paramCode == null ? other$paramCode != null : !this$paramCode.equals(other$paramCode)) return false;
        final Object this$paramValue = this.getParamValue();
        final Object other$paramValue = other.getParamValue();
        if (this$paramValue == null ? other$paramValue != null : !this$paramValue.equals(other$paramValue))
            return false;
        final Object this$paramDesc = this.getParamDesc();
        final Object other$paramDesc = other.getParamDesc();
        if (this$paramDesc == null ? other$paramDesc != null : !this$paramDesc.equals(other$paramDesc)) return false;
        return true;
    }

    /**
     * Any ApiNodeParamsVo, including subclasses, is accepted here; a subclass that adds its own
     * fields can override this to reject instances of the parent.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ApiNodeParamsVo;
    }

    /**
     * Folds the same eleven fields as equals in a fixed order, multiplying the running value by 59
     * and adding each field's hash, or 43 for null. With all fields null, the first step gives
     * 1*59+43 = 102 and the second 102*59+43 = 6061. Because every field is mutable and included,
     * changing one after the object is stored in a HashSet or used as a HashMap key leaves it
     * unreachable there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $paramDataType = this.getParamDataType();
        result = result * PRIME + ($paramDataType == null ? 43 : $paramDataType.hashCode());
        final Object $paramType = this.getParamType();
        result = result * PRIME + ($paramType == null ? 43 : $paramType.hashCode());
        final Object $dateType = this.getDateType();
        result = result * PRIME + ($dateType == null ? 43 : $dateType.hashCode());
        final Object $paramPosition = this.getParamPosition();
        result = result * PRIME + ($paramPosition == null ? 43 : $paramPosition.hashCode());
        final Object $returnValue = this.getReturnValue();
        // Boolean hashes are 1231 for true and 1237 for false, so true, false and null (43) each
        // add a different amount.
        result = result * PRIME + ($returnValue == null ? 43 : $returnValue.hashCode());
        final Object $isBreakParams = this.getIsBreakParams();
        result = result * PRIME + ($isBreakParams == null ? 43 : $isBreakParams.hashCode());
        final Object $needValue = this.getNeedValue();
        result = result * PRIME + ($needValue == null ? 43 : $needValue.hashCode());
        final Object $apiNodeId = this.getApiNodeId();
        result = result * PRIME + ($apiNodeId == null ? 43 : $apiNodeId.hashCode());
        final Object $paramCode = this.getParamCode();
        result = result * PRIME + ($paramCode == null ? 43 : $paramCode.hashCode());
        final Object $paramValue = this.getParamValue();
        result = result * PRIME + ($paramValue == null ? 43 : $paramValue.hashCode());
        final Object $paramDesc = this.getParamDesc();
        result = result * PRIME + ($paramDesc == null ? 43 : $paramDesc.hashCode());
        return result;
    }

    /**
     * Concatenates every field in declaration order and prints unset fields as the text null;
     * paramValue is written out in full, so a long value makes long output.
     */
    @Override
    public String toString() {
        return "ApiNodeParamsVo(apiNodeId=" + this.getApiNodeId() + ", paramCode=" + this.getParamCode() + ", paramDataType=" + this.getParamDataType() + ", paramType=" + this.getParamType() + ", dateType=" + this.getDateType() + ", paramPosition=" + this.getParamPosition() + ", paramValue=" + this.getParamValue() + ", returnValue=" + this.getReturnValue() + ", isBreakParams=" + this.getIsBreakParams() + ", needValue=" + this.getNeedValue() + ", paramDesc=" + this.getParamDesc() + ")";
    }
}
