/*
 * Mutable Lombok bean for one design node, filled from the design JSON or from EL; type is written
 * out through toString, and scriptLanguage and scriptData hold a script component's code, copied
 * from LiteFlow when read from EL.
 */
package cc.autoapi.pucong.liteflow.design.mobal.el;

import cc.autoapi.pucong.liteflow.design.mobal.NodeCodeEnum;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.io.Serializable;

/**
 * 设计中的节点，id 是 EL 中的名字（组件id、子流程的chain id，或新脚本组件的临时id）
 */
@Data
public class ApiNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * 节点类型，json 中是 NodeCodeEnum 的值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private NodeCodeEnum type;

    private String scriptLanguage;

    private String scriptData;
}
