/*
 * Handles the completion of fetchAndActivate started by App.fetchRemoteConfig. On success it
 * copies the ad switches, counts and unit ids from Remote Config into SharedPrefsHelper under the
 * same key names, and App reads the unit ids and the app-open switch from there on its next ad
 * load. After that, whether the fetch succeeded or failed, it notifies the ConfigListener
 * registered on App. A failed fetch leaves the values stored earlier in place.
 */
package com.zentarel.contacts.pro;

import com.zentarel.contacts.pro.preferences.SharedPrefsHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {

    @Override
    public final void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            // For a key with no remote value, getBoolean yields false, and that false is stored
            // over the earlier value.
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.interstitialEnableKey, remoteConfig.getBoolean(SharedPrefsHelper.interstitialEnableKey));
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.bannerEnableKey, remoteConfig.getBoolean(SharedPrefsHelper.bannerEnableKey));
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.nativeEnableKey, remoteConfig.getBoolean(SharedPrefsHelper.nativeEnableKey));
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.appOpenEnableKey, remoteConfig.getBoolean(SharedPrefsHelper.appOpenEnableKey));
            // The long is narrowed with a plain cast, so a value outside the int range wraps:
            // 4294967297 becomes 1.
            SharedPrefsHelper.putInt2(app, SharedPrefsHelper.interstitialCountKey, (int) remoteConfig.getLong(SharedPrefsHelper.interstitialCountKey));
            SharedPrefsHelper.putInt2(app, SharedPrefsHelper.nativeCountKey, (int) remoteConfig.getLong(SharedPrefsHelper.nativeCountKey));
            SharedPrefsHelper.putString2(app, SharedPrefsHelper.appOpenKey, remoteConfig.getString(SharedPrefsHelper.appOpenKey));
            SharedPrefsHelper.putString2(app, SharedPrefsHelper.bannerKey, remoteConfig.getString(SharedPrefsHelper.bannerKey));
            SharedPrefsHelper.putString2(app, SharedPrefsHelper.nativeKey, remoteConfig.getString(SharedPrefsHelper.nativeKey));
            SharedPrefsHelper.putString2(app, SharedPrefsHelper.interstitalKey, remoteConfig.getString(SharedPrefsHelper.interstitalKey));
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.interstitalAfterSplashKey, remoteConfig.getBoolean(SharedPrefsHelper.interstitalAfterSplashKey));
            SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.showTabAdKey, remoteConfig.getBoolean(SharedPrefsHelper.showTabAdKey));
        }
        // The listener is read at completion time, so one set after fetchRemoteConfig but before
        // the fetch finishes is still called.
        App.ConfigListener configListener = app.getConfigListener();
        if (configListener != null) {
            configListener.onConfigLoaded();
        }
    }

    RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig, App app, FirebaseRemoteConfigSettings settings){
        this.remoteConfig = remoteConfig;
        this.app = app;
    }
    final FirebaseRemoteConfig remoteConfig;
    final App app;
}
