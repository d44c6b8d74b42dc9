package com.jalbetor.apps.smartlearn;

/**
 * Base64 text of bytes, as the activation request carries it.
 */
public class Base64 {
    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
