/*
 * Gives the hex-encoded MD5 digest of a string through Hutool's DigestUtil.
 */
package cc.autoapi.pucong.liteflow.design.utils;

import cn.hutool.crypto.digest.DigestUtil;

public class MD5Utils {

    /**
     * md5 摘要（十六进制）
     */
    public static String encrypt(String content) {
        return DigestUtil.md5Hex(content);
    }
}
