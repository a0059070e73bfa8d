/*
 * Wraps one static hutool AES instance: encrypt returns Base64 ciphertext, and decrypt turns it
 * back into text or raises DesignException.
 */
package cc.autoapi.pucong.liteflow.design.utils;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

/**
 * 登录令牌的加解密，密钥在程序启动时随机生成
 */
public class AESEncryptUtil {

    private static final AES AES = SecureUtil.aes();

    public static String encrypt(String content) {
        return AES.encryptBase64(content);
    }

    public static String decrypt(String content) {
        try {
            // Tampered, truncated or pre-restart tokens all fail here and surface under the same
            // message.
            return AES.decryptStr(content);
        } catch (Exception e) {
            throw new DesignException("登录令牌无效");
        }
    }
}
