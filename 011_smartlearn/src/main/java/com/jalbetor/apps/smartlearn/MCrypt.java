package com.jalbetor.apps.smartlearn;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the activation request with the key and IV the activation server shares
 * (Buckler.cipherKey and Buckler.iv from the registration file; the settings' values before
 * registration).
 */
public class MCrypt {
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt() {
        keySpec = new SecretKeySpec(pad(Buckler.cipherKey, 16), "AES");
        ivSpec = new IvParameterSpec(pad(Buckler.iv, 16));
    }

    private static byte[] pad(String text, int length) {
        byte[] out = new byte[length];
        byte[] in = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, length));
        return out;
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
