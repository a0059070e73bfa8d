/*
 * Describes one output parameter of a script node by code, description and DataTypeEnum type, with
 * chained setters that return this.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.DataTypeEnum;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class AiNodeScriptParamOut implements Serializable {
    private static final long serialVersionUID = 1L;

    //参数编码
    private String paramCode;
    //参数描述
    private String desc;
    //数据类型
    private DataTypeEnum dateType;
}
