/*
 * Keeps one lazily created license record in memory, backed by the file at AppPaths.licenseFile.
 * The file holds a header line, the ciphertext split by AppContext.chunk into lines, and a footer
 * line. The plaintext is six key=value lines (mca, hrg, uid, acn, cde, kpr), encrypted twice with
 * jasypt BasicTextEncryptor: first with passwordPrefix+passwordSuffix, then with a fixed password.
 * The two writers build this layout, loadLicense peels it back into lines, and isValid and the
 * getters then read entries by position, so the six entries must keep their written order.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.jasypt.util.text.BasicTextEncryptor;

public final class LicenseManager {

    /**
     * After a successful load this holds the decrypted entries; during loading it briefly holds
     * the raw file lines instead.
     */
    private ArrayList<String> lines;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LicenseManager instance;

    /**
     * A missing file is first created and filled with the default unregistered record, so
     * loadLicense has a file to read.
     */
    private LicenseManager() {
        if (!AppPaths.licenseFile.exists()) {
            this.ensureFileExists();
            this.writeDefaultLicense();
        }
        this.lines = new ArrayList<String>();
        this.loadLicense();
    }

    /**
     * Deletes the file, writes the default record again and reloads it, so isValid then returns
     * false at the mca check.
     */
    public final void reset() {
        AppPaths.licenseFile.delete();
        this.ensureFileExists();
        this.writeDefaultLicense();
        this.loadLicense();
    }

    public static LicenseManager getInstance() {
        if (LicenseManager.instance == null) {
            LicenseManager.instance = new LicenseManager();
        }
        return LicenseManager.instance;
    }

    /**
     * Returns true once the file exists. If creating it through NIO fails, the error is printed
     * and java.io mkdirs/createNewFile is tried; false comes back only when that second attempt
     * throws. Existing and new files are both marked hidden.
     */
    private boolean ensureFileExists() {
        final File mainFile = AppPaths.licenseFile;
        if (mainFile.exists()) {
            LicenseManager.hideFiles();
            return true;
        }
        try {
            try {
                Files.createDirectories(mainFile.getParentFile().toPath());
                Files.createFile(mainFile.toPath());
            } catch (final Exception e) {
                e.printStackTrace();
                mainFile.getParentFile().mkdirs();
                mainFile.createNewFile();
            }
            LicenseManager.hideFiles();
            return true;
        } catch (final Exception ex) {
            return false;
        }
    }

    private static void hideFiles() {
        final File mainFile = AppPaths.licenseFile;
        try {
            // Any exception here, for example on a file system without DOS attributes, is
            // swallowed, so marking the folder and file hidden and system is only attempted.
            Files.setAttribute(mainFile.getParentFile().toPath(), "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
            Files.setAttribute(mainFile.toPath(), "dos:hidden", true, LinkOption.NOFOLLOW_LINKS);
            Files.setAttribute(mainFile.getParentFile().toPath(), "dos:system", true, LinkOption.NOFOLLOW_LINKS);
            Files.setAttribute(mainFile.toPath(), "dos:system", true, LinkOption.NOFOLLOW_LINKS);
        } catch (final Exception ex) {}
    }

    /**
     * Writes the unregistered record: placeholder mca, hrg=false, uid=0, acn=0 and an empty cde,
     * which isValid rejects at its first value check. A write failure shows error 208 and ends the
     * process with status 1.
     */
    private void writeDefaultLicense() {
        final File mainFile = AppPaths.licenseFile;
        if (!mainFile.exists()) {
            this.ensureFileExists();
        }
        final String header = "---- BEGIN CERTIFICATE ----";
        final StringBuilder mainBody = new StringBuilder();
        mainBody.append("mca=00-00-00-00-00-00");
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("hrg=false");
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("uid=0");
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("acn=0");
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("cde=");
        mainBody.append(System.getProperty("line.separator"));
        // kpr stores the same key used for the inner encryption layer, and isValid compares it
        // against the current key.
        mainBody.append("kpr=" + AppPaths.passwordPrefix + AppPaths.passwordSuffix);
        final String footer = "---- END CERTIFICATE ----";
        // The inner layer uses passwordPrefix+passwordSuffix and the outer layer uses the fixed
        // password, so loadLicense must decrypt the outer layer first.
        final BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(String.valueOf(AppPaths.passwordPrefix) + AppPaths.passwordSuffix);
        final String encryptedBody = encryptor.encrypt(mainBody.toString());
        final BasicTextEncryptor secondEncryptor = new BasicTextEncryptor();
        secondEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        final String encryptedEntireBody = secondEncryptor.encrypt(encryptedBody);
        // Each chunk becomes one line between header and footer; loadLicense joins every line
        // except the first and last to rebuild the ciphertext.
        final String[] chunks = AppContext.chunk(encryptedEntireBody, 32);
        String mainContent = String.valueOf(header) + System.getProperty("line.separator");
        for (final String s : chunks) {
            mainContent = String.valueOf(mainContent) + s + System.getProperty("line.separator");
        }
        mainContent = String.valueOf(mainContent) + footer;
        try {
            // CREATE together with TRUNCATE_EXISTING replaces any earlier content completely.
            Files.write(mainFile.toPath(), mainContent.getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
        } catch (final IOException ex) {
            ex.printStackTrace();
            AppContext.showError("\n208: Unable to create required files:\n" + ex.getMessage() + "\n");
            System.exit(1);
        }
    }

    /**
     * Writes a registered record: mca is the body of AppContext.getResponse, hrg=true, and the
     * given user id, code and account count. It then reloads so lines matches the file at once.
     * Values must not contain the line separator or '=', because reading splits on both.
     */
    public final void writeLicense(final String userId, final String code, final String accountCount) {
        final File mainFile = AppPaths.licenseFile;
        if (!mainFile.exists()) {
            this.ensureFileExists();
        }
        final String header = "---- BEGIN CERTIFICATE ----";
        final StringBuilder mainBody = new StringBuilder();
        mainBody.append("mca=" + AppContext.getResponse().getBody());
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("hrg=true");
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("uid=" + userId);
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("acn=" + accountCount);
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("cde=" + code);
        mainBody.append(System.getProperty("line.separator"));
        mainBody.append("kpr=" + AppPaths.passwordPrefix + AppPaths.passwordSuffix);
        final String footer = "---- END CERTIFICATE ----";
        final BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(String.valueOf(AppPaths.passwordPrefix) + AppPaths.passwordSuffix);
        final String encryptedBody = encryptor.encrypt(mainBody.toString());
        final BasicTextEncryptor secondEncryptor = new BasicTextEncryptor();
        secondEncryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
        final String encryptedEntireBody = secondEncryptor.encrypt(encryptedBody);
        final String[] chunks = AppContext.chunk(encryptedEntireBody, 32);
        String mainContent = String.valueOf(header) + System.getProperty("line.separator");
        for (final String s : chunks) {
            mainContent = String.valueOf(mainContent) + s + System.getProperty("line.separator");
        }
        mainContent = String.valueOf(mainContent) + footer;
        try {
            Files.write(mainFile.toPath(), mainContent.getBytes(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
            this.loadLicense();
        } catch (final IOException ex) {
            ex.printStackTrace();
            AppContext.showError("\n208: Unable to create required files:\n" + ex.getMessage() + "\n");
            System.exit(1);
        }
    }

    /**
     * Reads the file, joins the lines between header and footer, decrypts the outer then the inner
     * layer, and splits the plaintext into the six entries. Any failure (missing file, bad
     * ciphertext, wrong key) deletes the file. While retryCount is zero, a default file is written
     * and the loop reads again; after that, a failure shows error B95 and exits.
     */
    private void loadLicense() {
        while (true) {
            this.lines = new ArrayList<String>();
            try {
                final String text = new String(Files.readAllBytes(AppPaths.licenseFile.toPath()));
                // StringTokenizer treats every character of the separator as a delimiter and drops
                // empty tokens, so a Windows \r\n splits cleanly and blank lines disappear.
                final StringTokenizer tokenizer = new StringTokenizer(text, System.getProperty("line.separator"), false);
                while (tokenizer.hasMoreTokens()) {
                    this.lines.add(tokenizer.nextToken());
                }
                String encryptedBody = "";
                // Example: a header, three cipher lines and a footer give size 5, so i runs from 1
                // to 3 and joins only the cipher lines.
                for (int i = 1; i < this.lines.size() - 1; ++i) {
                    encryptedBody = String.valueOf(encryptedBody) + this.lines.get(i);
                }
                final BasicTextEncryptor encryptor = new BasicTextEncryptor();
                encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
                final String decryptedBody = encryptor.decrypt(encryptedBody);
                final BasicTextEncryptor subsequentEncryptor = new BasicTextEncryptor();
                subsequentEncryptor.setPassword(String.valueOf(AppPaths.passwordPrefix) + AppPaths.passwordSuffix);
                final String entireBody = subsequentEncryptor.decrypt(decryptedBody);
                this.lines.clear();
                final StringTokenizer actualTokenizer = new StringTokenizer(entireBody, System.getProperty("line.separator"), false);
                while (actualTokenizer.hasMoreTokens()) {
                    this.lines.add(actualTokenizer.nextToken());
                }
                return;
            } catch (final Exception ex) {
                // Deleting first means the retry and writeDefaultLicense recreate the file from
                // nothing.
                AppPaths.licenseFile.delete();
                // on the first failure, recreate a default license and read it again
                if (AppPaths.retryCount == 0) {
                    ++AppPaths.retryCount;
                    this.lines.clear();
                    this.ensureFileExists();
                    this.writeDefaultLicense();
                    continue;
                }
                ex.printStackTrace();
                AppContext.showError("B95: Error reading required files..." + ex.getMessage());
                System.exit(1);
                return;
            }
        }
    }

    /**
     * Checks in order that there are exactly six entries, that mca is not the placeholder, that
     * uid and acn are not "0", that kpr equals the current key, and that cde is not blank.
     * hrg=true then accepts at once; otherwise the record passes only if the server response
     * succeeded and shares an address with the stored value.
     */
    public final boolean isValid() {
        if (this.lines == null || this.lines.size() != 6) {
            return false;
        }
        // Entries are read by position, not by key name, so index 0 must be mca, 2 uid, 3 acn, 4
        // cde and 5 kpr.
        String[] tokens = this.lines.get(0).split("=");
        final String mac = tokens[1];
        if (mac.equals("00-00-00-00-00-00")) {
            return false;
        }
        tokens = this.lines.get(2).split("=");
        final String userId = tokens[1];
        if (userId.equals("0")) {
            return false;
        }
        tokens = this.lines.get(3).split("=");
        final String accountCount = tokens[1];
        if (accountCount.equals("0")) {
            return false;
        }
        tokens = this.lines.get(5).split("=");
        final String key = tokens[1];
        if (!key.equals(String.valueOf(AppPaths.passwordPrefix) + AppPaths.passwordSuffix)) {
            return false;
        }
        tokens = this.lines.get(4).split("=");
        final String code = tokens[1];
        if (code.trim().isEmpty()) {
            return false;
        }
        tokens = this.lines.get(1).split("=");
        final String hasRegistered = tokens[1];
        if (hasRegistered.toLowerCase().equals("true")) {
            return true;
        }
        // Reached only for records written with hrg other than true, so each such check depends on
        // the server response.
        final HttpResponse r = AppContext.getResponse();
        if (!r.isSuccessful()) {
            return false;
        }
        // Both sides are '|'-separated lists; for example, stored "aa-bb|cc-dd" and body "CC-DD"
        // match on the second address, ignoring case.
        final String[] installedAddresses = mac.split("\\|");
        final String s = r.getBody();
        final String[] returnedAddresses = s.split("\\|");
        for (int i = 0; i < installedAddresses.length; ++i) {
            for (int k = 0; k < returnedAddresses.length; ++k) {
                if (installedAddresses[i].equalsIgnoreCase(returnedAddresses[k])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The getters expect a successful load; getAccountCount throws NumberFormatException if acn is
     * not an integer.
     */
    public final int getAccountCount() {
        final String[] tokens = this.lines.get(3).split("=");
        return Integer.parseInt(tokens[1]);
    }

    public final String getCode() {
        final String[] tokens = this.lines.get(4).split("=");
        return tokens[1];
    }

    public final String getUserId() {
        final String[] tokens = this.lines.get(2).split("=");
        return tokens[1];
    }
}
