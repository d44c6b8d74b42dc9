package com.jalbetor.apps.smartlearn.infra;

/**
 * Holds startup settings. Every field is final and set once by the constructor, and the getters
 * return the values unchanged.
 */
public class AppConfig {
    private final int defaultAppWidth;
    private final int defaultAppHeight;
    private final String appYear;
    private final String wareName;
    private final String wareVersion;
    private final String driver;
    private final String dbUsername;
    private final String dbPassword;

    /**
     * @param defaultAppWidth default startup width
     * @param defaultAppHeight default startup height
     * @param appYear app release year
     * @param wareName app name
     * @param wareVersion app version
     * @param driver jdbc driver class
     * @param dbUsername db username
     * @param dbPassword db password
     */
    public AppConfig(int defaultAppWidth, int defaultAppHeight, String appYear, String wareName, String wareVersion, String driver, String dbUsername, String dbPassword) {
        // Values are stored as passed with no checks, so null strings and zero or negative sizes
        // reach the getters as they are.
        this.defaultAppWidth = defaultAppWidth;
        this.defaultAppHeight = defaultAppHeight;
        this.appYear = appYear;
        this.wareName = wareName;
        this.wareVersion = wareVersion;
        this.driver = driver;
        this.dbUsername = dbUsername;
        this.dbPassword = dbPassword;
    }

    public int getDefaultAppWidth() {
        return defaultAppWidth;
    }

    public int getDefaultAppHeight() {
        return defaultAppHeight;
    }

    public String getAppYear() {
        return appYear;
    }

    public String getWareName() {
        return wareName;
    }

    public String getWareVersion() {
        return wareVersion;
    }

    public String getDriver() {
        return driver;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public String getDbPassword() {
        return dbPassword;
    }
}
