// Stand-in for the Facebook SDK's analytics (no analytics server here): it keeps the settings.
package com.facebook;

public class FacebookSdk {
    private static String applicationId;
    private static boolean autoLogAppEventsEnabled;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
