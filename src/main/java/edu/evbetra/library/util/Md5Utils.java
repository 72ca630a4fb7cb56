/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or an empty
 * string if the MD5 algorithm can't be obtained.
 */
package edu.evbetra.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String text) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] byteText = text.getBytes(StandardCharsets.UTF_8);
        byte[] hash = msgDigest.digest(byteText);

        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            // Integer.toHexString drops leading zeros, so a byte below 0x10 gets a 0 prefix: 0x0a
            // becomes 0a. Each byte stays two characters, and the 16 digest bytes give 32.
            if ((0xff & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hex.toString();
    }


}
