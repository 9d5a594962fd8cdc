package my.game.sntat.ui;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request texts: HMAC-SHA-512 under the key, as lowercase hex.
 */
public class SecretManager {

    public static String get_SHA_512(String text, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // HMAC pads its key with zero bytes, so one zero byte signs as the empty key, which
        // SecretKeySpec refuses.
        if (keyBytes.length == 0) {
            keyBytes = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA512"));
            byte[] hash = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // 64 bytes of HMAC-SHA-512 give 128 hex characters.
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // "%02x" keeps the leading zero, so 0x0a becomes "0a" and every byte gives exactly
                // two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // Every Java platform must support HmacSHA512, so this is reached only on a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
