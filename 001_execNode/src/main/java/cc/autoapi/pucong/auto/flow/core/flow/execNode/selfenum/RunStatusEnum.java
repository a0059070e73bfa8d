/*
 * Execution status codes 0 to 4 in declaration order, resolved back from a stored code by
 * getItemByValue.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum;

public enum RunStatusEnum {
    未执行(0),执行成功(1),执行失败(2),执行中(3),已跳过(4);

    private Integer type;

    RunStatusEnum(Integer type) {
        this.type = type;
    }

    /**
     * A null or out-of-range code returns null rather than throwing an exception.
     */
    public static RunStatusEnum getItemByValue(Integer value) {
        RunStatusEnum[] itemArr = RunStatusEnum.values();
        if (value != null) {
            for (RunStatusEnum item : itemArr) {
                if (value.equals(item.type)) {
                    return item;
                }
            }
        }
        return null;
    }
}
