/*
 * Adds nothing to ApiNode; ElDesignUtils creates these while reading an EL string.
 */
package cc.autoapi.pucong.liteflow.design.mobal.el;

/**
 * 由 EL 还原出的设计节点
 */
public class ApiDesignNode extends ApiNode {
    private static final long serialVersionUID = 1L;
}
