/*
 * A serializable bean that ties one aspect entry to an interface by apiId, along with a name and
 * an integer position. Equality, hashing and the text form all read the four fields through their
 * getters. Two instances holding the same four values therefore behave as the same key in
 * hash-based maps and sets.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.aop;

import java.io.Serializable;

public class TaskAopInfoVo implements Serializable {

    /**
     * Java serialization checks this value when reading an instance back, so changing it stops
     * previously written streams from loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * aop唯一标识
     */
    private String uuid;

    /**
     * aop名称
     */
    private String aopName;

    /**
     * 关联接口uuid
     */
    private String apiId;

    /**
     * aop位置
     */
    private Integer aopPosition;

    public String getUuid() {
        return uuid;
    }

    public String getAopName() {
        return aopName;
    }

    public String getApiId() {
        return apiId;
    }

    public Integer getAopPosition() {
        return aopPosition;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAopName(String aopName) {
        this.aopName = aopName;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setAopPosition(Integer aopPosition) {
        this.aopPosition = aopPosition;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskAopInfoVo)) return false;
        final TaskAopInfoVo other = (TaskAopInfoVo) o;
        // The reverse canEqual check keeps equals symmetric if a subclass overrides canEqual to
        // reject plain instances.
        if (!other.canEqual(this)) return false;
        final Object this$aopPosition = this.getAopPosition();
        final Object other$aopPosition = other.getAopPosition();
        // Each field is compared null-safely: two nulls match, but a null against a value does
        // not. The order is aopPosition, then uuid, aopName and apiId, and the method stops at the
        // first mismatch.
        if (this$aopPosition == null ? other$aopPosition != null : !this$aopPosition.equals(other$aopPosition))
            return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$aopName = this.getAopName();
        final Object other$aopName = other.getAopName();
        if (this$aopName == null ? other$aopName != null : !this$aopName.equals(other$aopName)) return false;
        final Object this$apiId = this.getApiId();
        final Object other$apiId = other.getApiId();
        if (this$apiId == null ? other$apiId != null : !this$apiId.equals(other$apiId)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof TaskAopInfoVo;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result*59 plus its hash, or 43 when it is null. With all four
        // fields null, the result is ((((1*59+43)*59+43)*59+43)*59+43) = 21100921. Larger hashes
        // wrap silently in int arithmetic.
        final int PRIME = 59;
        int result = 1;
        final Object $aopPosition = this.getAopPosition();
        result = result * PRIME + ($aopPosition == null ? 43 : $aopPosition.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $aopName = this.getAopName();
        result = result * PRIME + ($aopName == null ? 43 : $aopName.hashCode());
        final Object $apiId = this.getApiId();
        result = result * PRIME + ($apiId == null ? 43 : $apiId.hashCode());
        return result;
    }

    public String toString() {
        // Null fields print as the text null. The field order here differs from the order used by
        // equals and hashCode.
        return "TaskAopInfoVo(uuid=" + this.getUuid() + ", aopName=" + this.getAopName() + ", apiId=" + this.getApiId()
                + ", aopPosition=" + this.getAopPosition() + ")";
    }
}
