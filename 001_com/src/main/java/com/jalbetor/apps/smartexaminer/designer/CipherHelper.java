/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using a key and IV built once per
 * instance from fixed strings, and turns byte arrays into lowercase hex. encrypt re-initialises
 * the shared Cipher before every call, so each call starts from the same key and IV and identical
 * text gives identical output; toHex is static and needs no instance.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher helper class.
 *
 */
public final class CipherHelper {
    private String ivText = "YOUR-AES-IV-16BY";
    /**
     * The IV and key bytes come from getBytes() with the platform default charset; cipher.init
     * rejects them if their encoded length is not a size AES accepts.
     */
    private IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
    private String keyText = "YOUR-AES-KEY-16B";
    private SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
    private Cipher cipher;

    public CipherHelper() {
        try {
            // If the transformation is unavailable, the exception is only printed and cipher stays
            // null.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public final byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] encrypted;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // Padding rounds the output up to the next multiple of 16 bytes, e.g. 5 UTF-8 bytes
            // encrypt to 16 and 16 bytes encrypt to 32.
            encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer strbuf = new StringBuffer();
        for (byte b : bytes) {
            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            char[] ntsarr = new char[2];
            // Masking with 0x0f drops sign extension, e.g. byte -1 gives f and f for "ff", and
            // byte 10 gives "0a".
            ntsarr[0] = hexDigits[(b >> 4) & 0x0f];
            ntsarr[1] = hexDigits[b & 0x0f];
            String s = new String(ntsarr);
            strbuf.append(s);
        }
        return strbuf.toString();
    }

}
