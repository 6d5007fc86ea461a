// Stand-in for Meta's Audience Network SDK (no ad server here): the test-mode switch.
package com.facebook.ads;

public class AdSettings {
    private static boolean testMode;

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
