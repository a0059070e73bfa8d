/*
 * Holds one output parameter as a mutable, serializable value made of a code, a `dateType` value
 * and a description. Setters return the instance so calls can be chained. The copy constructor
 * duplicates another instance field by field. Equality, hashing and the text form all cover the
 * same three fields.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;

import java.io.Serializable;

public class NodeParamOut implements Serializable {

    /**
     * Changing this number makes streams written under the old number fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String paramCode;
    private DataTypeEnum dateType;
    private String desc;

    public NodeParamOut() {

    }

    /**
     * Copies the three references from the given instance, so passing null throws
     * NullPointerException at the first getter call. A field added to the class must also be
     * copied here.
     */
    public NodeParamOut(NodeParamOut nodeParamOut) {
        this.paramCode = nodeParamOut.getParamCode();
        this.dateType = nodeParamOut.getDateType();
        this.desc = nodeParamOut.getDesc();

    }

    public String getParamCode() {
        return paramCode;
    }

    public DataTypeEnum getDateType() {
        return dateType;
    }

    public String getDesc() {
        return desc;
    }

    public NodeParamOut setParamCode(String paramCode) {
        this.paramCode = paramCode;
        return this;
    }

    public NodeParamOut setDateType(DataTypeEnum dateType) {
        this.dateType = dateType;
        return this;
    }

    public NodeParamOut setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    /**
     * Equal only when `paramCode`, `dateType` and `desc` each match, where null matches only null.
     * Calling `canEqual` on the other object lets a subclass that overrides it refuse equality
     * with a plain instance, which keeps the relation symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof NodeParamOut)) return false;
        final NodeParamOut other = (NodeParamOut) o;
        if (!other.canEqual(this)) return false;
        final Object this$paramCode = this.getParamCode();
        final Object other$paramCode = other.getParamCode();
        if (this$paramCode == null ? other$paramCode != null : !this$paramCode.equals(other$paramCode)) return false;
        final Object this$dateType = this.getDateType();
        final Object other$dateType = other.getDateType();
        if (this$dateType == null ? other$dateType != null : !this$dateType.equals(other$dateType)) return false;
        final Object this$desc = this.getDesc();
        final Object other$desc = other.getDesc();
        if (this$desc == null ? other$desc != null : !this$desc.equals(other$desc)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof NodeParamOut;
    }

    /**
     * For each field in turn, multiplies by 59 and adds that field's hash, or 43 for null. With
     * all three fields null, the value goes 102, 6061, then 357642.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $paramCode = this.getParamCode();
        result = result * PRIME + ($paramCode == null ? 43 : $paramCode.hashCode());
        final Object $dateType = this.getDateType();
        result = result * PRIME + ($dateType == null ? 43 : $dateType.hashCode());
        final Object $desc = this.getDesc();
        result = result * PRIME + ($desc == null ? 43 : $desc.hashCode());
        return result;
    }

    public String toString() {
        return "NodeParamOut(paramCode=" + this.getParamCode() + ", dateType=" + this.getDateType() + ", desc=" + this.getDesc() + ")";
    }
}
