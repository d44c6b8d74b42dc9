/*
 * Sends one form-encoded POST on whichever thread runs it and reports to the
 * ServerPostingInterface given at construction. The setters set the addresses, body, retry count
 * and timeout, and must be called before run. run tries the target address and then the backup,
 * each up to the retry count. It calls retriveMessage once, with the first reply body or with the
 * last error, unless an interrupt ends it through interruptPosting.
 */
package com.jalbetor.apps.smartlearn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts form parameters to a server on its own thread, tries again up to the retry count, then
 * tries the backup address, and hands the reply (or the last error) to its ServerPostingInterface.
 */
public class ServerPostingManager implements Runnable {
    private final ServerPostingInterface postingInterface;
    private String targetURL, backupURL, parameters = "";
    /**
     * Attempts per address. setRetriesCount keeps it at least 1, so every non-null address is
     * tried at least once.
     */
    private int retries = 1;
    private int timeoutMillis = 30000;

    public ServerPostingManager(ServerPostingInterface postingInterface) {
        this.postingInterface = postingInterface;
    }

    public void setRetriesCount(int retries) {
        this.retries = Math.max(1, retries);
    }

    /** The connect and read timeout, in seconds when inSeconds, else in milliseconds. */
    public void setTimeout(int timeout, boolean inSeconds) {
        // For example, setTimeout(30, true) gives 30000 ms, the default. The same value limits
        // both connecting and reading.
        timeoutMillis = inSeconds ? timeout * 1000 : timeout;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public void setBackupURL(String backupURL) {
        this.backupURL = backupURL;
    }

    public void setURLParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public void run() {
        String error = "No server address was given.";
        // Null addresses are skipped. When both are null no attempt runs and the default error is
        // reported.
        for (String url : new String[] { targetURL, backupURL }) {
            if (url == null)
                continue;
            for (int attempt = 0; attempt < retries; attempt++) {
                // The interrupt flag is checked only before each attempt, so a cancel takes effect
                // between attempts.
                if (Thread.currentThread().isInterrupted()) {
                    postingInterface.interruptPosting("The connection was cancelled.");
                    return;
                }
                try {
                    postingInterface.retriveMessage(new Util.ErrorContext(true, post(url)));
                    return;
                } catch (Exception e) {
                    // Each failure overwrites the message, so only the last attempt's error
                    // reaches the interface.
                    error = "Unable to reach the server: " + e.getMessage();
                }
            }
        }
        postingInterface.retriveMessage(new Util.ErrorContext(false, error));
    }

    private String post(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(timeoutMillis);
        con.setReadTimeout(timeoutMillis);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(parameters.getBytes(StandardCharsets.UTF_8));
        }
        int code = con.getResponseCode();
        // Status 400 and above throws, so it counts as a failed attempt and leads to a retry or to
        // the backup address.
        if (code >= 400) {
            con.disconnect();
            throw new Exception("HTTP " + code);
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        } finally {
            con.disconnect();
        }
    }
}
