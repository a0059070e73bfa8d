/*
 * Yes and no, with 1 and 0 as their stored integer values.
 */
package cc.autoapi.pucong.auto.flow.core.root.selfenum;

public enum CommonBoolenEnum {
    是(1), 否(0);

    private Integer value;

    CommonBoolenEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
