/*
 * Lists the kinds of design node, each with a display name and a key string. findType maps a
 * LiteFlow NodeTypeEnum onto one constant. getItemByValue finds a constant by its key, and
 * toString returns that key. Six constants (IF, WHILE, BREAK, CATCH, CATCH_END and PROCESS) have
 * no branch in findType, so they are reachable only by key lookup or direct reference.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;

import com.yomahub.liteflow.enums.NodeTypeEnum;

import org.apache.commons.lang3.StringUtils;

public enum NodeCodeEnum {

    /**
     * This constant is written in lower case as common, unlike the others. Any code referring to
     * it must use that exact identifier.
     */
    common("一般组件", "common"),
    SWITCH("选择组件", "switch"),
    IF("判断组件", "if"),
    FOR("次数循环组件", "for"),
    WHILE("布尔循环组件", "while"),
    ITERATOR("迭代循环组件", "iterator"),
    BOOLEAN("布尔组件", "boolean"),
    BREAK("循环打断", "break"),
    SCRIPT("脚本组件", "script"),
    SWITCH_SCRIPT("选择脚本组件", "switchScript"),
    BOOLEAN_SCRIPT("布尔脚本组件", "booleanScript"),
    FOR_SCRIPT("循环脚本组件", "forScript"),
    CATCH("异常捕获", "catch"),
    CATCH_END("异常捕获执行", "catchEnd"),
    PROCESS("子流程", "process")
    ;

    private String key;

    private String name;


    /**
     * The constructor takes the display name first and the key second, the reverse of the field
     * order. So in SWITCH_SCRIPT("选择脚本组件", "switchScript") the key is "switchScript".
     */
    NodeCodeEnum(String name, String key) {
        this.name = name;
        this.key = key;
    }

    /**
     * Checks nine NodeTypeEnum values one after another with identity comparison. A null argument
     * matches none of them and ends in the exception below, as does any type without a branch.
     */
    public static NodeCodeEnum findType(NodeTypeEnum type) {
        if (type == NodeTypeEnum.FOR) {
            return FOR;
        }
        if (type == NodeTypeEnum.COMMON) {
            return common;
        }
        if (type == NodeTypeEnum.SWITCH) {
            return SWITCH;
        }
        if (type == NodeTypeEnum.BOOLEAN) {
            return BOOLEAN;
        }
        if (type == NodeTypeEnum.ITERATOR) {
            return ITERATOR;
        }
        if (type == NodeTypeEnum.SCRIPT) {
            return SCRIPT;
        }
        if (type == NodeTypeEnum.SWITCH_SCRIPT) {
            return SWITCH_SCRIPT;
        }
        if (type == NodeTypeEnum.BOOLEAN_SCRIPT) {
            return BOOLEAN_SCRIPT;
        }
        if (type == NodeTypeEnum.FOR_SCRIPT) {
            return FOR_SCRIPT;
        }
        throw new DesignException("error node type，not support");
    }

    /**
     * Returns the key, not the display name. This is the value that getItemByValue compares
     * against and that toString returns.
     */
    public String getValue() {
        return this.key;
    }

    public String getName() {
        return name;
    }


    /**
     * 根据给定的状态值获取对应的 Item 对象。
     *
     * @param value 状态值
     * @return 对应的 Item 对象，如果没有找到则返回 null
     */
    public static NodeCodeEnum getItemByValue(String value) {
        NodeCodeEnum[] itemArr = values();
        // A null or blank value skips the loop and yields null. Otherwise the scan over all
        // fifteen constants compares keys exactly and with case sensitivity, so "forScript" gives
        // FOR_SCRIPT while "FORSCRIPT" gives null.
        if (StringUtils.isNotBlank(value)) {
            for (NodeCodeEnum item : itemArr) {
                if (value.equals(item.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returning the key makes toString differ from name(): SWITCH_SCRIPT.toString() is
     * "switchScript" while name() is "SWITCH_SCRIPT". Enum.valueOf needs the constant name, so key
     * strings must go through getItemByValue.
     */
    @Override
    public String toString() {
        return key;
    }

}
