/*
 * Log severity levels ordered from FATAL (0) to TRACE (5), so a smaller value means a more severe
 * level.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum;

public enum LogLevelTypeEnum {
    FATAL(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    TRACE(5),

    ;

    LogLevelTypeEnum(Integer type) {
        this.type = type;
    }

    private Integer type;

    public Integer getValue() {
        return type;
    }

    /**
     * Returns the constant's declared name, for example "WARN", rather than a separate label.
     */
    public String getName(){
        return this.name();
    }

    /**
     * A null or unmatched value, such as 6, returns null.
     */
    public LogLevelTypeEnum getItemByValue(Integer value) {
        LogLevelTypeEnum[] itemArr = LogLevelTypeEnum.values();
        if (value != null) {
            for (LogLevelTypeEnum item : itemArr) {
                if (value.equals(item.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }
}
