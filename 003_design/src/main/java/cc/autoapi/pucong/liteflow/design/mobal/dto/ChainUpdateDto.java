/*
 * A Serializable holder for a chain's new name, enable flag and description. Every field starts
 * null and is changed only through its setter.
 */
package cc.autoapi.pucong.liteflow.design.mobal.dto;

import java.io.Serializable;

public class ChainUpdateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String chainName;
    /**
     * A boxed Integer can be null as well as any integer value; nothing in this type limits it to
     * particular codes.
     */
    private Integer chainEnable;
    private String chainDesc;

    public String getChainDesc() {
        return chainDesc;
    }

    public void setChainDesc(String chainDesc) {
        this.chainDesc = chainDesc;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public Integer getChainEnable() {
        return chainEnable;
    }

    public void setChainEnable(Integer chainEnable) {
        this.chainEnable = chainEnable;
    }

}
