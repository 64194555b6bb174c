/*
 * Maps a number to the 32-character lowercase hex MD5 of 'id:' followed by its decimal form; for 7
 * the hashed text is 'id:7'.
 */
package com.garvorio.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 数字编码：MD5("id:" + 数字) 的十六进制串
 */
public class IdEncryptUtil {

    public static String encrypt(long id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("id:" + id).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0–255, so each byte prints as
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the plain decimal id is returned.
            return String.valueOf(id);
        }
    }
}
