/*
 * Makes random ids: a version 4 UUID string with its dashes removed, leaving 32 hex characters.
 */
package cc.autoapi.pucong.auto.flow.core.root.utils;

public class UUID {

    /**
     * 新的随机id
     */
    public static String uuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
