/*
 * Describes one directed link between two flow nodes, holding a source id, a target id and an
 * integer relation type, as a mutable serializable bean whose equality and hash cover all three
 * fields. Two links are equal only when type, source and target all match. So the same pair of
 * nodes with different types stays distinct, and a link from A to B is not equal to one from B to
 * A when A and B differ.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api.design;

import java.io.Serializable;

/**
 * 节点关系
 *
 */
public class ApiNodeRelationVo implements Serializable {

    private static final long serialVersionUID = 1L;

    // 关系类型
    private Integer relationType;
    // 节点开始ID
    private String nodeFromId;
    // 节点目标ID
    private String nodeToId;

    public Integer getRelationType() {
        return relationType;
    }

    public String getNodeFromId() {
        return nodeFromId;
    }

    public String getNodeToId() {
        return nodeToId;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public void setNodeFromId(String nodeFromId) {
        this.nodeFromId = nodeFromId;
    }

    public void setNodeToId(String nodeToId) {
        this.nodeToId = nodeToId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiNodeRelationVo)) return false;
        final ApiNodeRelationVo other = (ApiNodeRelationVo) o;
        // Lets a subclass that overrides canEqual refuse comparison with a plain instance, keeping
        // a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
        final Object this$relationType = this.getRelationType();
        final Object other$relationType = other.getRelationType();
        if (this$relationType == null ? other$relationType != null : !this$relationType.equals(other$relationType))
            return false;
        final Object this$nodeFromId = this.getNodeFromId();
        final Object other$nodeFromId = other.getNodeFromId();
        if (this$nodeFromId == null ? other$nodeFromId != null : !this$nodeFromId.equals(other$nodeFromId))
            return false;
        final Object this$nodeToId = this.getNodeToId();
        final Object other$nodeToId = other.getNodeToId();
        if (this$nodeToId == null ? other$nodeToId != null : !this$nodeToId.equals(other$nodeToId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ApiNodeRelationVo;
    }

    /**
     * Worked example: with relationType 1 and both ids null, the steps are 1*59+1 = 60, then
     * 60*59+43 = 3583, then 3583*59+43 = 211440. Since the fields are mutable, changing one after
     * storing the link in a hash-based set makes it unfindable there.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $relationType = this.getRelationType();
        result = result * PRIME + ($relationType == null ? 43 : $relationType.hashCode());
        final Object $nodeFromId = this.getNodeFromId();
        result = result * PRIME + ($nodeFromId == null ? 43 : $nodeFromId.hashCode());
        final Object $nodeToId = this.getNodeToId();
        result = result * PRIME + ($nodeToId == null ? 43 : $nodeToId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ApiNodeRelationVo(relationType=" + this.getRelationType() + ", nodeFromId=" + this.getNodeFromId() + ", nodeToId=" + this.getNodeToId() + ")";
    }
}
