/*
 * A serializable bean for one property entry, holding an id, a code, an integer usage type and a
 * string value. Equality and hashing compare all four fields null-safely through the getters. A
 * hash-based collection of entries therefore removes duplicates by content rather than by object
 * identity.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api;

import java.io.Serializable;

public class PropertiesVo implements Serializable {

    /**
     * Java serialization checks this value on reading, so streams written with a different value
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 任务属性唯一标识
     */
    private String uuid;

    /**
     * 属性标识
     */
    private String propertiesCode;

    /**
     * 属性使用类型
     */
    private Integer propertiesType;

    /**
     * 属性值
     */
    private String propertiesValue;

    public String getUuid() {
        return uuid;
    }

    public String getPropertiesCode() {
        return propertiesCode;
    }

    /**
     * The type is boxed and may be null when unset, so unboxing it straight to int would throw a
     * NullPointerException.
     */
    public Integer getPropertiesType() {
        return propertiesType;
    }

    /**
     * The value is held as a plain string whatever propertiesType says, and this class does no
     * conversion.
     */
    public String getPropertiesValue() {
        return propertiesValue;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPropertiesCode(String propertiesCode) {
        this.propertiesCode = propertiesCode;
    }

    public void setPropertiesType(Integer propertiesType) {
        this.propertiesType = propertiesType;
    }

    public void setPropertiesValue(String propertiesValue) {
        this.propertiesValue = propertiesValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PropertiesVo)) return false;
        final PropertiesVo other = (PropertiesVo) o;
        // The reverse canEqual check keeps equals symmetric when a subclass narrows what it
        // accepts.
        if (!other.canEqual(this)) return false;
        final Object this$propertiesType = this.getPropertiesType();
        final Object other$propertiesType = other.getPropertiesType();
        // propertiesType is compared first using Integer.equals, so null matches only null. uuid,
        // propertiesCode and propertiesValue follow, and the method returns false at the first
        // difference.
        if (this$propertiesType == null ? other$propertiesType != null : !this$propertiesType.equals(other$propertiesType))
            return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$propertiesCode = this.getPropertiesCode();
        final Object other$propertiesCode = other.getPropertiesCode();
        if (this$propertiesCode == null ? other$propertiesCode != null : !this$propertiesCode.equals(other$propertiesCode))
            return false;
        final Object this$propertiesValue = this.getPropertiesValue();
        final Object other$propertiesValue = other.getPropertiesValue();
        if (this$propertiesValue == null ? other$propertiesValue != null : !this$propertiesValue.equals(other$propertiesValue))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PropertiesVo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, or 43 for null. For example, with
        // propertiesType = 1 and everything else null: 1*59+1 = 60, 60*59+43 = 3583, 3583*59+43 =
        // 211440, and 211440*59+43 = 12475003.
        final int PRIME = 59;
        int result = 1;
        final Object $propertiesType = this.getPropertiesType();
        result = result * PRIME + ($propertiesType == null ? 43 : $propertiesType.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $propertiesCode = this.getPropertiesCode();
        result = result * PRIME + ($propertiesCode == null ? 43 : $propertiesCode.hashCode());
        final Object $propertiesValue = this.getPropertiesValue();
        result = result * PRIME + ($propertiesValue == null ? 43 : $propertiesValue.hashCode());
        return result;
    }

    public String toString() {
        // Fields print in declaration order, and nulls appear as the text null.
        return "PropertiesVo(uuid=" + this.getUuid() + ", propertiesCode=" + this.getPropertiesCode() + ", propertiesType=" + this.getPropertiesType() + ", propertiesValue=" + this.getPropertiesValue() + ")";
    }
}
