/*
 * Completion listener for MobileAds.initialize that ignores the status it receives; App.onCreate
 * passes the shared INSTANCE and requests ads without waiting for this callback.
 */
package com.zentarel.contacts.pro;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class NoOpAdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {

    }

    NoOpAdInitListener() {
    }

    public static final NoOpAdInitListener INSTANCE = new NoOpAdInitListener();
}
