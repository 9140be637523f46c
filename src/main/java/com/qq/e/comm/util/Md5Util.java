/*
 * Computes a file's MD5 by streaming the file through MessageDigest in 8 KB chunks, then
 * formatting each digest byte as two hex digits.
 */
package com.qq.e.comm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * The file's MD5 as lowercase hex, or null when it can't be read.
     */
    public static String encode(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Reads until the end of the stream. The stream is closed in finally even if a
                // read fails, and that failure then makes the method return null.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints a signed byte as its unsigned value, so -1 gives ff and 10 gives 0a;
                // the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
