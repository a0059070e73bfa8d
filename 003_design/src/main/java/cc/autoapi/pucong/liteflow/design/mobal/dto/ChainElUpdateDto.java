/*
 * A Serializable holder for a single elData string, which starts null and is set and read only
 * through its accessors.
 */
package cc.autoapi.pucong.liteflow.design.mobal.dto;

import java.io.Serializable;

public class ChainElUpdateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String elData;

    public String getElData() {
        return elData;
    }

    public void setElData(String elData) {
        this.elData = elData;
    }

}
