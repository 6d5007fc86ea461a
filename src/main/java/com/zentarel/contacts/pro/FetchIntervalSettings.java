/*
 * Sets the Remote Config minimum fetch interval to zero seconds for App.fetchRemoteConfig, so that
 * each fetchAndActivate call may request fresh values instead of reusing values cached by an
 * earlier fetch.
 */
package com.zentarel.contacts.pro;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin builder function passed to remoteConfigSettings.
 */
final class FetchIntervalSettings implements Function1<FirebaseRemoteConfigSettings.Builder, Unit> {
    @Override
    public Unit invoke(FirebaseRemoteConfigSettings.Builder builder) {
        applySettings(builder);
        return Unit.INSTANCE;
    }

    public final void applySettings(FirebaseRemoteConfigSettings.Builder builder) {
        builder.setMinimumFetchIntervalInSeconds(0L);
    }

    FetchIntervalSettings() {
    }

    public static final FetchIntervalSettings INSTANCE = new FetchIntervalSettings();
}
