/*
 * Describes one node as a Serializable value: its id and name, whether it is a base node, its
 * NodeCodeEnum kind, a script language and the script text. All fields start null.
 */
package cc.autoapi.pucong.liteflow.design.mobal.vo;

import cc.autoapi.pucong.liteflow.design.mobal.NodeCodeEnum;

import java.io.Serializable;

public class NodeVo implements Serializable {

    private static final long serialVersionUID = 1L;

    //node
    private String id;

    private String name;

    /**
     * A boxed Boolean, so besides true and false it can be null when never set.
     */
    private Boolean baseNode;

    /**
     * Enum constants serialize by name, so this field stays valid across runs as long as the
     * constant keeps its name.
     */
    private NodeCodeEnum nodeCode;

    private String language;

    private String scriptData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public NodeCodeEnum getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(NodeCodeEnum nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getBaseNode() {
        return baseNode;
    }

    public void setBaseNode(Boolean baseNode) {
        this.baseNode = baseNode;
    }

    public String getScriptData() {
        return scriptData;
    }

    public void setScriptData(String scriptData) {
        this.scriptData = scriptData;
    }
}
