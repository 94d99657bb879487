/*
 * md5 and encryptMD5 both hand the text straight to YSDKSDK.md5, so they always return the same
 * digest.
 */
package com.dorrivan.integrate.util;

import com.dorrivan.integrate.sdk.YSDKSDK;

/**
 * 签名用的 32 位小写十六进制 MD5，两个名称同一算法
 */
public class CryptogramUtil {

    public static String md5(String plainText) {
        return YSDKSDK.md5(plainText);
    }

    public static String encryptMD5(String plainText) {
        return md5(plainText);
    }
}
