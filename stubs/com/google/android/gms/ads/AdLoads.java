// Stand-in for the Google Mobile Ads SDK's ad server: a load with an empty ad unit id fails,
// any other succeeds; the answer arrives on the main looper, as the SDK delivers it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoads {
    private AdLoads() {
    }

    public static void load(String adUnitId, Runnable onLoaded, Runnable onFailed) {
        boolean ok = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(ok ? onLoaded : onFailed);
    }
}
