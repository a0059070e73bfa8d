/*
 * One Serializable row describing a chain: its id, name, application name, enable flag and
 * description, each starting null and set through its setter.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import java.io.Serializable;

public class ChainPageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is kept as a String, so identifiers of any column type fit here without conversion.
     */
    private String id;
    private String chainName;
    private String applicationName;
    /**
     * Uses the same boxed Integer type as ChainUpdateDto's chainEnable, so the value can be copied
     * across unchanged, including null.
     */
    private Integer chainEnable;
    private String chainDesc;

    public String getChainDesc() {
        return chainDesc;
    }

    public void setChainDesc(String chainDesc) {
        this.chainDesc = chainDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChainName() {
        return chainName;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Integer getChainEnable() {
        return chainEnable;
    }

    public void setChainEnable(Integer chainEnable) {
        this.chainEnable = chainEnable;
    }

}
