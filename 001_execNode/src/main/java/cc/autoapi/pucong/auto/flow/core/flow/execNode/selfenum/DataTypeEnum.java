/*
 * Maps data type kinds to an integer code and a display name, with a lookup in each direction.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum;

public enum DataTypeEnum {
    NUMBER(0,"number"),
    STRING(1,"string"),
    TXT(2,"txt"),
    BOOLEAN(3,"Boolean"),
    DATE(4,"Date"),
    LIST(5,"List"),
    MAP(6,"map"),
    OBJECT(7,"Object")
    ;
    private Integer type;
    private String name;

    /**
     * Scans values() in order and returns null for a null code or one outside 0 to 7; for example,
     * 2 gives TXT and 9 gives null.
     */
    public static DataTypeEnum getItemByValue(Integer value) {
        DataTypeEnum[] itemArr = DataTypeEnum.values();
        if (value != null) {
            for (DataTypeEnum item : itemArr) {
                if (value.equals(item.type)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "Boolean" finds BOOLEAN but "boolean" returns null,
     * as does a null name.
     */
    public static DataTypeEnum getItemByName(String name) {
        DataTypeEnum[] itemArr = DataTypeEnum.values();
        if (name != null) {
            for (DataTypeEnum item : itemArr) {
                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    DataTypeEnum(Integer type,String name) {
        this.type = type;
        this.name = name;
    }


    public Integer getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
