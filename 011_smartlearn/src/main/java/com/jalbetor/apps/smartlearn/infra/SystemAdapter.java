/*
 * Reads the JVM's os.name system property through an instance method callers can replace.
 */
package com.jalbetor.apps.smartlearn.infra;

public class SystemAdapter {
    public String osName() {
        return System.getProperty("os.name");
    }
}
