/*
 * Computes MD5 digests of strings, over their UTF-8 bytes, and of file contents. toHex renders
 * both as two lower-case hex digits per byte, 32 characters in all. Each call gets a fresh
 * MessageDigest from md5(), so no digest state is shared between calls or threads.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex.
 */
public class FileHashUtil {

    /**
     * MD5 of the UTF-8 bytes of text. The request signature.
     */
    public static String hashString(String text) {
        return hash(text);
    }

    public static String hash(String text) {
        return toHex(md5().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileHash(File file) throws IOException {
        MessageDigest digest = md5();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[1024 * 16];
            int n;
            // Streams in 16 KiB chunks, so the file is never held whole in memory; the finally
            // block closes the stream even when a read fails.
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // High nibble first; masking with 0xf undoes the sign extension of negative bytes,
            // e.g. -1 gives 15 and 15, written as "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
