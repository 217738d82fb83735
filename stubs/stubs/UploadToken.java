// Part of the stand-in for the app's API server, for runs and tests (JDK only): Qiniu-style upload
// tokens, made by the API stand-in and checked by the upload stand-in with the same keys.
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token = accessKey ":" urlsafeBase64(HMAC-SHA1(encodedPolicy, secretKey)) ":" encodedPolicy,
 * where encodedPolicy = urlsafeBase64({"scope":bucket,"deadline":unixSeconds}).
 */
public class UploadToken {

    /** Makes a token for bucket that is valid until deadline (unix seconds). */
    public static String make(String accessKey, String secretKey, String bucket, long deadline) {
        // Only scope and deadline go into this stub's policy. Qiniu put policies can also carry
        // fields such as returnBody or fsizeLimit, which are never set here.
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", deadline);
        String encodedPolicy = base64(Json.write(policy).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(secretKey, encodedPolicy) + ":" + encodedPolicy;
    }

    /**
     * Returns the token's put policy (scope, deadline) when the access key and signature match and
     * the deadline has not passed; otherwise null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> verify(String accessKey, String secretKey, String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(accessKey)) {
            return null;
        }
        byte[] expected = sign(secretKey, parts[2]).getBytes(StandardCharsets.UTF_8);
        if (!MessageDigest.isEqual(expected, parts[1].getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        try {
            Object policy = Json.parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            if (!(policy instanceof Map)) {
                return null;
            }
            Object deadline = ((Map<String, Object>) policy).get("deadline");
            if (!(deadline instanceof Number) || ((Number) deadline).longValue() < System.currentTimeMillis() / 1000) {
                return null;
            }
            return (Map<String, Object>) policy;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String sign(String secretKey, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
