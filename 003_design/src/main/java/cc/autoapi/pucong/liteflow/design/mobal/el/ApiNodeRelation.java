/*
 * Directed edge from sourceId to targetId; a null type marks a plain relation, and any other value
 * is one of the marker strings ElDesignUtils compares against.
 */
package cc.autoapi.pucong.liteflow.design.mobal.el;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 设计中节点的连线，type 见 ElDesignUtils
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiNodeRelation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceId;

    private String targetId;

    private String type;
}
