/*
 * Stores ad and rating settings in one private SharedPreferences file named by vkAdsStorageName,
 * through static read and write helpers. The key strings are public constants that callers pass to
 * these helpers. Each read supplies a default for a missing key. Each write is committed with
 * apply.
 */
package com.zentarel.contacts.pro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    public static String adPurchasedKey = "adPurchased";
    public static String showRatingKey = "showRating";
    /**
     * These fields are static and not final, so reassigning this one changes the file getPrefs
     * opens for every later call.
     */
    public static String vkAdsStorageName = "vkAdsStorage";
    public static String appOpenEnableKey = "app_open_enable";
    public static String interstitalAfterSplashKey = "interstital_after_splash";
    public static String showAdAddContactKey = "show_ad_addcontact";
    public static String showTabAdKey = "show_tab_ad";
    public static String interstitialMainListPositionKey = "interstitial_main_list_position";
    public static String tabCountKey = "tab_count";
    public static String appOpenKey = "app_open";
    public static String nativeKey = "native";
    public static String bannerKey = "banner";
    public static String interstitalKey = "interstital";
    public static String interstitialEnableKey = "interstitial_enable";
    public static String bannerEnableKey = "banner_enable";
    public static String nativeEnableKey = "native_enable";
    public static String interstitialCountKey = "interstitial_count";
    public static String nativeCountKey = "native_count";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(vkAdsStorageName, Context.MODE_PRIVATE);
    }

    /**
     * defaultValue is unboxed to a primitive boolean, so passing null throws NullPointerException.
     */
    public static Boolean getBooleanWithDefault(Context context, String key, Boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /**
     * A key that was never written reads as false.
     */
    public static Boolean getBoolean2(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }


    public static String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so no
     * success result is returned. A null value throws NullPointerException when unboxed.
     */
    public static void putBoolean2(Context context, String key, Boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as 2. For example, reading tabCountKey before any putInt2 call returns
     * 2, not 0.
     */
    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(key, 2);
    }

    public static void putInt2(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
