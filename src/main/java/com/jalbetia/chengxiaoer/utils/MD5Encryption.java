/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as lowercase hex.
 */
package com.jalbetia.chengxiaoer.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Encryption {

    /**
     * 32位小写MD5
     */
    public static String getPassword32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is zero still gives 32
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
