/*
 * Serializable record of one link between two nodes, holding the source id, the target id and an
 * integer relation type, with accessors generated by Lombok.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import lombok.Data;

import java.io.Serializable;

/**
 * 节点与节点之间的关系
 *
 */
@Data
public class TaskNodeRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 关系类型
     */
    private Integer relationType;

    private String nodeFromId;

    private String nodeToId;

    /**
     * This explicit constructor keeps Lombok from adding another one, so callers supply all three
     * fields here.
     */
    public TaskNodeRelation(Integer relationType, String nodeFromId, String nodeToId) {
        this.relationType = relationType;
        this.nodeFromId = nodeFromId;
        this.nodeToId = nodeToId;
    }
}
