/*
 * Mutable Lombok bean with id, name, pid, a NodeCodeEnum nodeCode and a boxed Boolean node flag
 * that may be null.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import cc.autoapi.pucong.liteflow.design.mobal.NodeCodeEnum;
import lombok.Data;

import java.io.Serializable;

/**
 * 组件面板的树节点
 */
@Data
public class NodeTreeVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String pid;

    private NodeCodeEnum nodeCode;

    /**
     * 是否是组件（否则是分组）
     */
    private Boolean node;
}
