package com.sysavio.dbsync;

import java.nio.charset.StandardCharsets;

import com.google.common.hash.Hashing;

/** The stored form of a user's password: the lower-case hex MD5 of its UTF-8 bytes, as the app sends it. */
public class Encypt {

    @SuppressWarnings("deprecation")
    public static String encryptStr(String str) {
        return str == null ? null : Hashing.md5().hashString(str, StandardCharsets.UTF_8).toString();
    }
}
