/*
 * Groups a chain's stored design data string with its list of design nodes and the list of
 * relations between them, as one Serializable value.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import cc.autoapi.pucong.liteflow.design.mobal.el.ApiDesignNode;
import cc.autoapi.pucong.liteflow.design.mobal.el.ApiNodeRelation;

import java.io.Serializable;
import java.util.List;

public class ChainDesignVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String designData;
    /**
     * Both lists start null, unlike the lists in the SQL result types, so readers must handle a
     * missing list.
     */
    private List<ApiNodeRelation> relateList;
    private List<ApiDesignNode> nodeList;


    public List<ApiNodeRelation> getRelateList() {
        return relateList;
    }

    public void setRelateList(List<ApiNodeRelation> relateList) {
        this.relateList = relateList;
    }

    public List<ApiDesignNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<ApiDesignNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getDesignData() {
        return designData;
    }

    public void setDesignData(String designData) {
        this.designData = designData;
    }

}
