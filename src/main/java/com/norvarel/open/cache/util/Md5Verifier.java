/*
 * Hashes a file with MD5 and compares the hex digest with an expected string.
 */
package com.norvarel.open.cache.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Verifier {

    /**
     * Whether the file's md5 is the given hex digest, in either case.
     */
    public static boolean verify(String path, String md5) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Reads the file in 8 KB chunks, so a large archive is never held in memory whole.
            for (int len; (len = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // "%02x" keeps leading zeros, so each byte becomes two characters and the digest 32. A
            // null md5 compares false.
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(md5);
    }
}
