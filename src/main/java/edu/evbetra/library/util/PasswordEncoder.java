/*
 * Encodes a password as Base64 of its UTF-8 bytes, on one line without breaks.
 */
package edu.evbetra.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 保存前对密码编码；PasswordHelper.convert 还原。
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
