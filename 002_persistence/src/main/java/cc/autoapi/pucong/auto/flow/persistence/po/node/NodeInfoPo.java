package cc.autoapi.pucong.auto.flow.persistence.po.node;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description : 节点资产
 */
@Data
@ToString
public class NodeInfoPo implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 节点名称
     */
    private String nodeName;

    /**
     * 分组id
     */
    private String groupId;

    /**
     * 是否启用
     */
    private Integer whetherEnable;

    /**
     * 排序
     */
    private Integer sortIndex;

    /**
     * 创建时间
     */
    private Date createTime;
}
