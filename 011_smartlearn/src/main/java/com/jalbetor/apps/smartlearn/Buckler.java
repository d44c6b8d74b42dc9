/*
 * Keeps the licence state in encrypted key=value files inside the "files" resource folder next to
 * the class. RegFile decrypts its file into a Properties map once, when it is constructed, and
 * writes the whole map back, encrypted, on each change. An absent or unreadable file leaves the
 * map empty, so every getter falls back to an empty string or 0. BucklerFile and
 * BucklerFilePreviousVersion are lazy singletons over two such files, so each file is read at most
 * once per process and later reads come from memory. Registration writes and the demo counters go
 * through synchronized BucklerFile methods that change the map first and then save it.
 */
package com.jalbetor.apps.smartlearn;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * The licence state. The registration file (files/slreg.ini, written only when the activation
 * server accepts an activation) holds the user ID, the activation pin, the network connection
 * count, the server's cipher key and IV, and the demo counts. No file, or a file without a pin,
 * means an unregistered copy.
 */
public class Buckler {
    /** The key and IV shared with the activation server (MCrypt). */
    public static String cipherKey = "", iv = "";

    /**
     * Password for the jasypt BasicTextEncryptor on both load and save; a file written under
     * another password fails to decrypt and is then read as an unregistered copy.
     */
    private static final String FILE_PASSWORD = "BUCKLER_FILE_PASSWORD_PLACEHOLDER";

    /** One encrypted key=value file beside the settings files. */
    private static class RegFile {
        private final String name;
        /**
         * The in-memory copy that every getter reads, shared with the subclasses; changes reach
         * the disk only through save().
         */
        protected final Properties values = new Properties();

        RegFile(String name) {
            this.name = name;
            File file = file();
            if (file != null && file.exists()) {
                try {
                    // The whole file is one encrypted string; trim drops surrounding whitespace
                    // such as a trailing newline before decryption, and the decrypted text is
                    // parsed as Properties.
                    BasicTextEncryptor e = new BasicTextEncryptor();
                    e.setPassword(FILE_PASSWORD);
                    values.load(new StringReader(e.decrypt(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim())));
                } catch (Exception ex) {
                    // An unreadable file counts as no registration.
                    values.clear();
                }
            }
        }

        File file() {
            try {
                // A missing folder (getResource returns null) or a URL that is not a plain file,
                // such as one inside a jar, throws here, and the method then returns null.
                return new File(new File(Buckler.class.getResource("files").toURI()), name);
            } catch (Exception e) {
                return null;
            }
        }

        void save() {
            try {
                StringWriter w = new StringWriter();
                // The map is serialized and encrypted as a whole. When file() is null, toPath
                // throws and the failure is only logged, so the in-memory values stay changed
                // while the disk keeps the old ones.
                values.store(w, null);
                BasicTextEncryptor e = new BasicTextEncryptor();
                e.setPassword(FILE_PASSWORD);
                Files.write(file().toPath(), e.encrypt(w.toString()).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Util.logRecoverableError("Unable to write " + name, e);
            }
        }

        int getInt(String key) {
            try {
                // A missing key reads as "0" and a non-numeric value falls into the catch, so both
                // give 0; a counter never written yields 0, and the first increment stores 1.
                return Integer.parseInt(values.getProperty(key, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public boolean hasRegistered() {
            // Both the pin and the user ID must be non-empty; a file holding only one of them
            // counts as unregistered.
            return !values.getProperty("pin", "").isEmpty() && !values.getProperty("userID", "").isEmpty();
        }

        public int getNetworkConnectionCount() {
            return getInt("connections");
        }
    }

    public static class BucklerFile extends RegFile {
        private static BucklerFile instance;

        private BucklerFile() {
            super("slreg.ini");
        }

        /**
         * Synchronized so that two threads asking at once cannot each build and load their own
         * copy.
         */
        public static synchronized BucklerFile getInstance() {
            if (instance == null)
                instance = new BucklerFile();
            return instance;
        }

        public boolean hasRegisteredForNetwork() {
            // Needs a full registration and at least one network connection; a count that is 0,
            // missing or unparseable means standalone only.
            return hasRegistered() && getNetworkConnectionCount() > 0;
        }

        public String getCipherKey() {
            return values.getProperty("cipherKey", "");
        }

        public String getIV() {
            return values.getProperty("iv", "");
        }

        public int getDemoCount() {
            return getInt("demoCount");
        }

        public int getNetworkDemoCount() {
            return getInt("networkDemoCount");
        }

        public synchronized void incrementDemoCount() {
            // Reading, adding one and saving happen under the instance lock, so concurrent
            // increments are not lost; for example, a demoCount of 4 becomes 5, and the whole
            // encrypted file is rewritten.
            values.setProperty("demoCount", String.valueOf(getDemoCount() + 1));
            save();
        }

        public synchronized void incrementNetworkDemoCount() {
            values.setProperty("networkDemoCount", String.valueOf(getNetworkDemoCount() + 1));
            save();
        }

        /** On Windows the registration file is hidden. */
        public void makeInstallPathHidden() {
            File file = file();
            // Returns without trying on other systems, or when no registration file has been
            // written yet.
            if (!Util.isWindows() || file == null || !file.exists())
                return;
            try {
                // "dos:hidden" uses the DOS attribute view that Windows file systems provide; a
                // failure is logged, not thrown.
                Files.setAttribute(file.toPath(), "dos:hidden", true);
            } catch (Exception e) {
                Util.logRecoverableError("Unable to hide the registration file", e);
            }
        }

        /** Writes what the activation server sent back after it accepted an activation. */
        public synchronized void rebuildRegFileContents(String userID, String pin, Base base, int connections, String cipherKey, String iv) {
            // Replaces the five registration keys; the demo counters and any other keys already in
            // the map are kept.
            values.setProperty("userID", userID);
            values.setProperty("pin", pin);
            values.setProperty("connections", String.valueOf(connections));
            values.setProperty("cipherKey", cipherKey);
            values.setProperty("iv", iv);
            save();
            // The shared flags are read from the in-memory map, so they reflect the new values
            // even when the save above only logged an error.
            Util.hasRegisteredSoftware = hasRegistered();
            Util.hasRegisteredForNetwork = hasRegisteredForNetwork();
        }
    }

    /** The registration of the previous SmartLearn edition, read only. */
    public static class BucklerFilePreviousVersion extends RegFile {
        private static BucklerFilePreviousVersion instance;

        private BucklerFilePreviousVersion() {
            // Loads the other file name through the same RegFile path, so the pin, user ID and
            // connection getters work on it too.
            super("slreg_prev.ini");
        }

        public static synchronized BucklerFilePreviousVersion getInstance() {
            if (instance == null)
                instance = new BucklerFilePreviousVersion();
            return instance;
        }
    }
}
