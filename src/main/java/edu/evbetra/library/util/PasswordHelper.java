/*
 * Reverses PasswordEncoder: Base64 without line breaks, decoded as UTF-8.
 */
package edu.evbetra.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 还原 PasswordEncoder.encode 保存的密码。
 */
public class PasswordHelper {

    public static String convert(String encoded) {
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
