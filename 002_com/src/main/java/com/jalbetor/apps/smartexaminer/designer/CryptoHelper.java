/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using a key and IV that the constructor
 * builds once, and renders byte arrays as lowercase hex. A caller encrypts a string and then
 * passes the bytes to toHex to get printable text.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper
{
    private String keyText;
    private String ivText;
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;
    private Cipher cipher;
    
    public CryptoHelper() {
        super();
        this.keyText = "KEY_PLACEHOLDER_";
        this.ivText  = "IV_PLACEHOLDER__";
        this.ivSpec  = new IvParameterSpec(this.ivText.getBytes());
        this.keySpec = new SecretKeySpec(this.keyText.getBytes(), "AES");
        try {
            // If the cipher cannot be created, the error is only printed and cipher stays null, so
            // a later encrypt call fails inside its try and is rewrapped.
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Null or empty text is rejected first. Any other failure, including from init or the UTF-8
     * conversion, is rethrown with an "[encrypt]" prefix on its message.
     */
    public final byte[] encrypt(final String text) throws Exception {
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] encrypted;
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE. Initialising on every call resets the cipher, so one
            // instance can serve repeated calls.
            this.cipher.init(1, this.keySpec, this.ivSpec);
            encrypted = this.cipher.doFinal(text.getBytes("UTF-8"));
        }
        catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }
    
    public static String toHex(final byte[] buf) {
        final StringBuffer result = new StringBuffer();
        for (final byte b : buf) {
            final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            // b >> 4 sign-extends negative bytes, but masking with 0xF keeps only the high nibble:
            // for b = -1 (0xFF) both indexes are 15, giving "ff". An empty array gives an empty
            // string.
            result.append(new String(new char[] { digits[b >> 4 & 0xF], digits[b & 0xF] }));
        }
        return result.toString();
    }
}
