package com.jalbetor.apps.smartlearn;

import java.io.File;
import java.nio.file.Files;

/**
 * Run first at every start: on Windows, SmartLearn's settings folder is marked hidden and
 * system. Elsewhere, and where the attribute view is missing, nothing changes.
 */
public class AutoStart {
    public static void main(String[] args) {
        if (!Util.isWindows())
            return;
        try {
            File files = new File(AutoStart.class.getResource("files").toURI());
            Files.setAttribute(files.toPath(), "dos:hidden", true);
            Files.setAttribute(files.toPath(), "dos:system", true);
        } catch (Exception e) {
            Util.logRecoverableError("Unable to hide the settings folder", e);
        }
    }
}
