/*
 * Holds the service endpoints: a primary HTTPS address and a plain-HTTP fallback for each of seven
 * operations, plus the name of a system property that gates the fallbacks. Each fallback getter
 * returns its fallback only when isHttpFallbackCompatibilityEnabled reads that property as
 * enabled, and null otherwise, so callers must handle null before using a fallback.
 */
package com.jalbetor.apps.smartlearn.config;

public final class AppUrls
{
    /**
     * Only static members exist, so instantiation is blocked.
     */
    private AppUrls()
    {
    }

    /**
     * Set with, for example, -Dsmartlearn.compat.httpFallbackEnabled=true; it is read again on
     * every getter call, so a change at runtime applies to the next call.
     */
    public static final String HTTP_FALLBACK_COMPAT_FLAG = "smartlearn.compat.httpFallbackEnabled";

    public static final String LOGIN_ACTIVATION_URL = "https://service.example/newactivation/preLoginActivate.php";

    public static final String REGISTER_ACTIVATION_URL = "https://service.example/newactivation/preRegisterActivate.php";

    public static final String DEACTIVATION_URL = "https://service.example/newactivation/preDeactivate.php";

    public static final String REPORT_URL = "https://service.example/applinks/sendReport.php";

    public static final String FORUM_POST_URL = "https://service.example/applinks/postToForum.php";

    public static final String DISCUSSION_FETCH_URL = "https://service.example/applinks/fetchDiscussion.php";

    public static final String FETCH_FEED_URL = "https://service.example/applinks/getFeed.php";

    /**
     * The getters below return these values only when the property is enabled.
     */
    public static final String LOGIN_ACTIVATION_URL_FALLBACK = "http://legacy.example/app/newactivation/preLoginActivate.php";

    public static final String REGISTER_ACTIVATION_URL_FALLBACK = "http://legacy.example/app/newactivation/preRegisterActivate.php";

    public static final String DEACTIVATION_URL_FALLBACK = "http://legacy.example/app/newactivation/preDeactivate.php";

    public static final String REPORT_URL_FALLBACK = "http://legacy.example/app/applinks/sendReport.php";

    public static final String FORUM_POST_URL_FALLBACK = "http://legacy.example/app/applinks/postToForum.php";

    public static final String DISCUSSION_FETCH_URL_FALLBACK = "http://legacy.example/app/applinks/fetchDiscussion.php";

    public static final String FETCH_FEED_URL_FALLBACK = "http://legacy.example/app/applinks/getFeed.php";

    /**
     * Returns null unless the compatibility property is enabled.
     */
    public static String getLoginActivationFallbackUrl()
    {
        return getFallbackIfCompatible(LOGIN_ACTIVATION_URL_FALLBACK);
    }

    public static String getRegisterActivationFallbackUrl()
    {
        return getFallbackIfCompatible(REGISTER_ACTIVATION_URL_FALLBACK);
    }

    public static String getDeactivationFallbackUrl()
    {
        return getFallbackIfCompatible(DEACTIVATION_URL_FALLBACK);
    }

    public static String getReportFallbackUrl()
    {
        return getFallbackIfCompatible(REPORT_URL_FALLBACK);
    }

    public static String getForumPostFallbackUrl()
    {
        return getFallbackIfCompatible(FORUM_POST_URL_FALLBACK);
    }

    public static String getDiscussionFetchFallbackUrl()
    {
        return getFallbackIfCompatible(DISCUSSION_FETCH_URL_FALLBACK);
    }

    public static String getFetchFeedFallbackUrl()
    {
        return getFallbackIfCompatible(FETCH_FEED_URL_FALLBACK);
    }

    public static boolean isHttpFallbackCompatibilityEnabled()
    {
        // A missing property counts as "false", so fallbacks are off by default.
        String value = System.getProperty(HTTP_FALLBACK_COMPAT_FLAG, "false");

        // "true" and "yes" match in any case and "1" only exactly; "TRUE" enables, but "on", "2"
        // or " true" with a space do not.
        return "true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value);
    }

    // The HTTP fallback is only handed out when the compatibility flag is set; otherwise null.
    private static String getFallbackIfCompatible(final String fallbackUrl)
    {
        return isHttpFallbackCompatibilityEnabled() ? fallbackUrl : null;
    }
}
