package com.melnelor.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) with Base64 text; null gives null. Clients encrypt a password with
 * the same key before they send it (the README shows the openssl command).
 */
public class CryptUtil {
    private static final SecretKeySpec KEY = new SecretKeySpec("file-store-key16".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, KEY);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
