/*
 * Works out, when the class loads, the per-user folder and file name that hold the license data,
 * choosing both by operating system. Static initializers run in textual order, so extension is set
 * before appDataDir reads it, and appDataDir is set before licenseFile is built from it.
 * retryCount is shared state that LicenseManager reads and increments to limit how often it
 * rebuilds a broken license file.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

public final class AppPaths {

    private static String extension;

    static {
        // Only the capitalisation of the folder name differs between Windows and the other
        // systems.
        AppPaths.extension = (AppUtil.isWindows() ? ".system" : ".System");
    }

    /**
     * Base folder is APPDATA on Windows, the home folder's Library/Application Support on macOS,
     * and the home folder elsewhere; for example, a Linux home of /home/u gives /home/u/.System.
     */
    private static String appDataDir = new File(((AppUtil.isWindows() ? System.getenv("APPDATA") : (AppUtil.isMacOs() ? (String.valueOf(System.getProperty("user.home")) + File.separator + "Library" + File.separator + "Application Support") : System.getProperty("user.home"))) + File.separator + AppPaths.extension)).toString();
    private static String licenseFileName;
    public static final File licenseFile;
    private static String internalDir;
    public static String passwordPrefix;
    public static String passwordSuffix;

    static {
        final File appDir = new File(((System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) ? System.getenv("APPDATA") : System.getProperty("user.home")) + File.separator + "ExampleVendor" + File.separator + "SmartLearn JAMB 2014");
        // Each platform gets its own file name, so the license path is the base folder plus one of
        // these three names.
        AppPaths.licenseFileName = (AppUtil.isWindows() ? "windows.ems.sys" : (AppUtil.isMacOs() ? "osx.ems.bundle" : ".ems.core"));
        licenseFile = new File(AppPaths.appDataDir + File.separator + AppPaths.licenseFileName);
        // Picks Windows by searching os.name directly instead of through AppUtil.
        internalDir = new File(((System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) ? System.getenv("APPDATA") : System.getProperty("user.home")) + File.separator + ".internal").toString();
        final File passwordFile = new File(String.valueOf(AppPaths.internalDir) + File.separator + "cmd.sys");
    }
    /**
     * Starts at zero each time the process starts.
     */
    static int retryCount;

    static {
        AppPaths.retryCount = 0;
    }
}
