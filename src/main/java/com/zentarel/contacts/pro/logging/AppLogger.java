package com.zentarel.contacts.pro.logging;

import android.util.Log;

/**
 * Debug logging for the ad and billing flows.
 */
public final class AppLogger {
    /**
     * This is never built; there is only static use.
     */
    private AppLogger() {
    }

    public static void log(String tag, String message) {
        // Everything is written at debug level under the given tag.
        Log.d(tag, message);
    }
}
