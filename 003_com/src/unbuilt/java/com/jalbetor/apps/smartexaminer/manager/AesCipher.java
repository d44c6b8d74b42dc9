/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV built from constant
 * strings in the constructor. encrypt returns raw ciphertext bytes, while decrypt expects a hex
 * string, so a round trip goes encrypt, toHex, decrypt. Checked exceptions are rethrown without
 * being declared, through Lombok's SneakyThrows.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class AesCipher {
    private Cipher cipher;

    private SecretKeySpec key;

    private IvParameterSpec iv;
    private String keyString;
    private String ivString;

    public AesCipher() {
        keyString = "KEY_PLACEHOLDER1";
        ivString = "IV_PLACEHOLDER01";

        // getBytes uses the platform charset; AES needs a key of 16, 24 or 32 bytes and an IV of
        // 16 bytes.
        iv = new IvParameterSpec(ivString.getBytes());
        key = new SecretKeySpec(keyString.getBytes(), "AES");
        try {
            // If the transformation is unavailable, cipher stays null and later encrypt or decrypt
            // calls fail.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    private static byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        }
        int len = s.length();
        // Strings shorter than two characters give null; an odd length drops the last character,
        // e.g. "abc" gives the single byte 0xab, and non-hex characters throw
        // NumberFormatException.
        if (len < 2) {
            return null;
        }
        byte buffer[] = new byte[len / 2];
        for (int i = 0; i < buffer.length; i++) {
            // i << 1 is 2i, so byte i comes from characters 2i and 2i+1.
            buffer[i] = (byte) Integer.parseInt(s.substring(i << 1, (i << 1) + 2), 16);
        }
        return buffer;
    }

    public static String toHex(byte[] b) {
        StringBuffer buf = new StringBuffer();
        char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int high = 0;
        int low = 0;
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift avoids sign extension: byte -1 (0xff) gives high 15 and low
            // 15, written "ff", so the output has two lowercase digits per byte.
            high = ((b[i] & 0xf0) >> 4);
            low = (b[i] & 0x0f);
            buf.append(hexChars[high]);
            buf.append(hexChars[low]);
        }
        return buf.toString();
    }

    @SneakyThrows
    public final byte[] encrypt(String data) {
        // Null or empty input is rejected before the cipher is touched.
        if (data == null || data.length() == 0) {
            throw new Exception("Empty string");
        }

        try {
            // Initialising on each call resets the cipher to the same key and IV, so each call is
            // independent of the previous one.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            return encrypted;
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception carrying only the message, prefixed
            // with the method name.
            throw new Exception("[encrypt] " + e.getMessage());
        }
    }

    @SneakyThrows
    public final byte[] decrypt(String code) {
        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // If hexToBytes returns null for a one-character input, doFinal throws and the failure
            // becomes a "[decrypt]" exception.
            byte[] decrypted = cipher.doFinal(hexToBytes(code));
            return decrypted;
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
    }

}
