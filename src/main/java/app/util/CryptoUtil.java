package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key shared with the API server. The cipher text is Base64 on one line, so it can
 * travel as an HTTP header value.
 */
public class CryptoUtil {

    /**
     * 16 ASCII bytes, AES-128.
     */
    public static final String DEFAULT_KEY = "danke-api-key-16";

    /**
     * PKCS5 padding rounds up to whole 16-byte blocks. For example, 20 bytes encrypt to 32, which
     * is 44 Base64 characters.
     */
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encryptTextWithDefaultKey(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, defaultKey());
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptTextWithDefaultKey(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, defaultKey());
        // DEFAULT accepts wrapped as well as one-line input. A wrong key or corrupt input makes
        // doFinal throw.
        byte[] decrypted = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec defaultKey() {
        return new SecretKeySpec(DEFAULT_KEY.getBytes(StandardCharsets.US_ASCII), "AES");
    }
}
