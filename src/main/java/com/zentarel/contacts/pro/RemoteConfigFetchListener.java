package com.zentarel.contacts.pro;

import com.zentarel.contacts.pro.prefs.SharedPrefsHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Copies the fetched remote-config values into shared preferences, where ad code reads them by the
 * same keys. A failed fetch leaves the old stored values unchanged.
 */
final class RemoteConfigFetchListener<TResult> implements OnCompleteListener<Boolean> {

    @Override
    public final void onComplete(Task<Boolean> task) {
        if (task.n()) {
            SharedPrefsHelper.setSharedBoolean(app, SharedPrefsHelper.interstitial_enable, remoteConfig.d(SharedPrefsHelper.interstitial_enable));
            SharedPrefsHelper.setSharedBoolean(app, SharedPrefsHelper.banner_enable, remoteConfig.d(SharedPrefsHelper.banner_enable));
            SharedPrefsHelper.setSharedBoolean(app, SharedPrefsHelper.native_enable, remoteConfig.d(SharedPrefsHelper.native_enable));
            SharedPrefsHelper.setSharedBoolean(app, SharedPrefsHelper.app_open_enable, remoteConfig.d(SharedPrefsHelper.app_open_enable));
            // Long values are narrowed to int; values beyond the int range wrap.
            SharedPrefsHelper.setSharedInt(app, SharedPrefsHelper.interstitial_count, (int) remoteConfig.g(SharedPrefsHelper.interstitial_count));
            SharedPrefsHelper.setSharedInt(app, SharedPrefsHelper.native_count, (int) remoteConfig.g(SharedPrefsHelper.native_count));
            SharedPrefsHelper.setSharedString(app, SharedPrefsHelper.app_open_id, remoteConfig.h(SharedPrefsHelper.app_open_id));
            SharedPrefsHelper.setSharedString(app, SharedPrefsHelper.banner_id, remoteConfig.h(SharedPrefsHelper.banner_id));
            SharedPrefsHelper.setSharedString(app, SharedPrefsHelper.native_id, remoteConfig.h(SharedPrefsHelper.native_id));
            SharedPrefsHelper.setSharedString(app, SharedPrefsHelper.interstitial_id, remoteConfig.h(SharedPrefsHelper.interstitial_id));
        }
        // Screens waiting on config are notified whether or not the fetch succeeded.
        App.ConfigListener configListener = app.getConfigListener();
        if (configListener != null) {
            configListener.onConfigLoaded();
        }
    }

    /**
     * The settings argument is accepted but not kept.
     */
    RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig, App app, FirebaseRemoteConfigSettings settings){
        this.remoteConfig = remoteConfig;
        this.app = app;
    }
    final FirebaseRemoteConfig remoteConfig;
    final App app;
}
