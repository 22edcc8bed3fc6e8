package mmm.slpck.chungbuk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 encryption of the login password with the per-user secKey from /userKey.do.
 * <p>
 * Scheme (the server decrypts by exactly this):
 * <ul>
 * <li>Cipher: AES/CBC/PKCS5Padding (AES-256).</li>
 * <li>Key: the UTF-8 bytes of the key string, right-padded with 0x00 bytes to 32 bytes when
 * shorter, and cut to the first 32 bytes when longer.</li>
 * <li>IV: the first 16 bytes of that 32-byte key.</li>
 * <li>Plain text: the UTF-8 bytes of the plain string.</li>
 * <li>Output: the cipher text in standard Base64 (RFC 4648 alphabet with '=' padding) on one line,
 * no line breaks (android.util.Base64.NO_WRAP).</li>
 * </ul>
 */
public class AES256 {

    private static final int KEY_LENGTH = 32; // AES-256
    private static final int IV_LENGTH = 16; // AES block size

    /**
     * Encrypts plain with key by the scheme in the class comment.
     *
     * @param plain 평문 (비밀번호)
     * @param key   암호화 키 (secKey)
     * @return Base64 암호문
     * @throws GeneralSecurityException when the cipher cannot be set up or run
     */
    public static String AES_Encode(String plain, String key) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), KEY_LENGTH);
        byte[] ivBytes = Arrays.copyOf(keyBytes, IV_LENGTH);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
