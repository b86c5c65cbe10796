package com.android.wslibrary.process;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a key made from the user's stored keys and the device id, so a
 * value encrypted on one device for one user reads back only there. Text in and out is Base64.
 */
public final class AesCipher {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    private AesCipher(SecretKeySpec key, IvParameterSpec iv) {
        this.key = key;
        this.iv = iv;
    }

    /** Null when the keys or the device id are missing. */
    public static AesCipher create(String keys, String deviceId, byte[] iv) {
        if (keys == null || keys.isEmpty() || deviceId == null || deviceId.isEmpty() || iv == null || iv.length != 16) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((keys + deviceId).getBytes(StandardCharsets.UTF_8));
            return new AesCipher(new SecretKeySpec(digest, "AES"), new IvParameterSpec(iv));
        } catch (Exception e) {
            Log.e("AesCipher", "create", e);
            return null;
        }
    }

    /** The Base64 cipher text, or null when encryption fails. */
    public String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AesCipher", "encrypt", e);
            return null;
        }
    }

    /** The plain text, or null when the text was not made by encrypt with the same key. */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("AesCipher", "decrypt", e);
            return null;
        }
    }
}
