/*
 * Serializable data holder for one property row under a groupId. It keeps the value as text next
 * to integer type and encryption flags, plus a creation Date. Lombok @Data generates the
 * accessors, equals and hashCode.
 */
package cc.autoapi.pucong.auto.flow.persistence.po.properties;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * PropertiesInfoPo
 */
@Data
@ToString
public class PropertiesInfoPo implements Serializable {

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
     * groupId
     */
    private String groupId;

    /**
     * propertiesCode
     */
    private String propertiesCode;

    /**
     * propertiesType
     */
    private Integer propertiesType;

    /**
     * propertiesValue
     */
    private String propertiesValue;

    /**
     * needEncryption
     */
    private Integer needEncryption;

    /**
     * propertiesDesc
     */
    private String propertiesDesc;

    /**
     * createTime
     */
    private Date createTime;

}
