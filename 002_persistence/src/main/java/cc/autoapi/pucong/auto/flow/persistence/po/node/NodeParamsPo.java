/*
 * Serializable data holder for one parameter row tied to a node through nodeId. Lombok @Data
 * generates the accessors, equals and hashCode, and the integer fields hold codes whose meanings
 * are not set here.
 */
package cc.autoapi.pucong.auto.flow.persistence.po.node;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * NodeParamsPo
 */
@Data
@ToString
public class NodeParamsPo implements Serializable {

    /**
     * A fixed serialVersionUID stops Java from deriving one from the class shape, so adding a
     * field does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * nodeId
     */
    private String nodeId;

    /**
     * paramCode
     */
    private String paramCode;

    /**
     * paramType
     */
    private Integer paramType;

    /**
     * dateType
     */
    private Integer dateType;

    /**
     * needValue
     */
    private Integer needValue;

    /**
     * paramDesc
     */
    private String paramDesc;

}
