/*
 * Keeps settings in one private SharedPreferences file named Prefs, behind typed getters and
 * setters. Each getter reads with a fixed default, and each setter writes through apply(), so
 * later reads see the value at once while the disk write happens in the background. A static
 * instance is created on first use and recreated when asked for with a different application
 * context. Some getters own no key and derive from other settings, and getTempFile works on the
 * cache folder without touching the preferences.
 */
package com.zentarel.contacts.pro.extensions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import contact.contacts.mycontacts.R;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class AppPreferences {
    /**
     * These are the values stored under the sorting key. ContactsHelper reverses its by-name order
     * only for SORT_DESCENDING, so any other stored number sorts ascending.
     */
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;

    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // The instance holds the application context, not the caller's activity, and getInstance
        // compares against this same object.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        // The cached instance is replaced whenever the caller's application context is a different
        // object. Because the method is synchronized, two threads cannot both create an instance
        // in the same call window.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * A fresh file in the cache folder, or null when none can be made.
     */
    public static File getTempFile(Context context) {
        try {
            // createTempFile inserts a generated part between the prefix and the suffix, so each
            // call yields a new name such as import123.vcf. Nothing here deletes the file later.
            return File.createTempFile("import", ".vcf", context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public int getTextColor() {
        // Until a colour is stored, each read resolves the default from resources again. Once a
        // colour is stored, it overrides the resource value.
        return prefs.getInt("text_color", ContextCompat.getColor(context, R.color.black));
    }

    public void setTextColor(int color) {
        prefs.edit().putInt("text_color", color).apply();
    }

    public int getBackgroundColor() {
        return prefs.getInt("background_color", ContextCompat.getColor(context, R.color.white));
    }

    public void setBackgroundColor(int color) {
        prefs.edit().putInt("background_color", color).apply();
    }

    public int getPrimaryColor() {
        return prefs.getInt("primary_color", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setPrimaryColor(int color) {
        prefs.edit().putInt("primary_color", color).apply();
    }

    public int getAccentColor() {
        return prefs.getInt("accent_color", ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setAccentColor(int color) {
        prefs.edit().putInt("accent_color", color).apply();
    }

    public int getIconColor() {
        return prefs.getInt("icon_color", ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setIconColor(int color) {
        prefs.edit().putInt("icon_color", color).apply();
    }

    /**
     * The tab indicator is always tinted with the accent colour.
     */
    public int getTabIndicatorColor() {
        return getAccentColor();
    }

    /**
     * 0: the intro on the first start only, 1: the intro on every start, other: straight to the list.
     */
    public int getStartupMode() {
        return prefs.getInt("startup_mode", 0);
    }

    public void setStartupMode(int mode) {
        prefs.edit().putInt("startup_mode", mode).apply();
    }

    public boolean getShowTabs() {
        return prefs.getBoolean("show_tabs", true);
    }

    public void setShowTabs(boolean show) {
        prefs.edit().putBoolean("show_tabs", show).apply();
    }

    public boolean getShowRecents() {
        return prefs.getBoolean("show_recents", true);
    }

    public void setShowRecents(boolean show) {
        prefs.edit().putBoolean("show_recents", show).apply();
    }

    /**
     * True: the dialpad is an entry of the side menu; false: it is a button on the main screen.
     */
    public boolean getShowDialpad() {
        return prefs.getBoolean("show_dialpad", true);
    }

    public void setShowDialpad(boolean show) {
        prefs.edit().putBoolean("show_dialpad", show).apply();
    }

    /**
     * This is the inverse of getShowDialpad and has no key of its own.
     */
    public boolean dialerHidden() {
        return !getShowDialpad();
    }

    public boolean getAdsSetting() {
        return prefs.getBoolean("ads_setting", false);
    }

    public void setAdsSetting(boolean on) {
        prefs.edit().putBoolean("ads_setting", on).apply();
    }

    public boolean getLayoutSetting() {
        return prefs.getBoolean("layout_setting", false);
    }

    public void setLayoutSetting(boolean grid) {
        prefs.edit().putBoolean("layout_setting", grid).apply();
    }

    public boolean getShowPhoneNumbers() {
        return prefs.getBoolean("show_phone_numbers", true);
    }

    public void setShowPhoneNumbers(boolean show) {
        prefs.edit().putBoolean("show_phone_numbers", show).apply();
    }

    /**
     * 0 small, 1 medium, 2 large, 3 extra large.
     */
    public int getFontSize() {
        return prefs.getInt("font_size", 1);
    }

    public void setFontSize(int size) {
        prefs.edit().putInt("font_size", size).apply();
    }

    /**
     * A mask of the tabs shown: 1 contacts, 2 favorites, 8 groups.
     */
    public int getVisibleTabs() {
        // The default of 11 is 1 + 2 + 8, so all three tabs show until a mask is stored.
        return prefs.getInt("visible_tabs", 11);
    }

    public void setVisibleTabs(int mask) {
        prefs.edit().putInt("visible_tabs", mask).apply();
    }

    public int getStartupTab() {
        return prefs.getInt("startup_tab", 0);
    }

    public void setStartupTab(int tab) {
        prefs.edit().putInt("startup_tab", tab).apply();
    }

    /**
     * The tab that setCurrentTab stored, restored on the next launch.
     */
    public int getDefaultTab() {
        // This reads the current_tab key, which is separate from the startup_tab key read by
        // getStartupTab.
        return prefs.getInt("current_tab", 0);
    }

    public void setCurrentTab(int tab) {
        prefs.edit().putInt("current_tab", tab).apply();
    }

    /**
     * The colour the "create new contact" shortcut icon is tinted with.
     */
    public int getShortcutState() {
        return getPrimaryColor();
    }

    public int getLastShortcutState() {
        return prefs.getInt("last_shortcut_state", 0);
    }

    public void setLastShortcutState(int state) {
        prefs.edit().putInt("last_shortcut_state", state).apply();
    }

    public String getExportFolder() {
        // The public Documents path is computed on every call but is used only while no folder is
        // stored.
        String fallback = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        return prefs.getString("export_folder", fallback);
    }

    public void setExportFolder(String folder) {
        prefs.edit().putString("export_folder", folder).apply();
    }

    public boolean isProviderEnabled() {
        return prefs.getBoolean("provider_enabled", false);
    }

    public void setProviderEnabled(boolean enabled) {
        prefs.edit().putBoolean("provider_enabled", enabled).apply();
    }

    public int getSorting() {
        return prefs.getInt("sorting", SORT_ASCENDING);
    }

    public void setSorting(int sorting) {
        prefs.edit().putInt("sorting", sorting).apply();
    }

    public Set<String> getIgnoredContactSources() {
        // Both directions copy the set. The set that SharedPreferences returns must not be
        // modified, and copying on write keeps later changes to the caller's set out of what is
        // stored.
        return new HashSet<>(prefs.getStringSet("ignored_contact_sources", new HashSet<>()));
    }

    public void setIgnoredContactSources(Set<String> sources) {
        prefs.edit().putStringSet("ignored_contact_sources", new HashSet<>(sources)).apply();
    }

    public boolean isConsentAnswered() {
        return prefs.getBoolean("consent_answered", false);
    }

    public void setConsentAnswered(boolean answered) {
        prefs.edit().putBoolean("consent_answered", answered).apply();
    }

    public boolean isSetupComplete() {
        return prefs.getBoolean("setup_complete", false);
    }

    public void setSetupComplete(boolean complete) {
        prefs.edit().putBoolean("setup_complete", complete).apply();
    }
}
