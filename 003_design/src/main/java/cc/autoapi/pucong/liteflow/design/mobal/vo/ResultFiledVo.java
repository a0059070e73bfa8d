/*
 * Serializable class with no fields or methods beyond its version id.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import java.io.Serializable;

/**
 * sql结果的列信息
 */
public class ResultFiledVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
