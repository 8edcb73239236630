package com.ixraria.city.utilities;

import com.ixraria.city.updated.data.API.APIConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Purpose    : AES/CBC encryption of request fields, server replies and stored values. A random IV
 *              is put in front of each cipher text and the result is Base64 encoded; the key is
 *              the SHA-256 of the "cryptKey" setting, which the server shares.
 */
public class CryptLib {

    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public CryptLib() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(APIConstants.getSetting("cryptKey").getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, "AES");
    }

    public String encryptPlainTextWithRandomIV(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decryptCipherTextWithRandomIV(String cipherText) throws Exception {
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        byte[] in = Base64.getDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
