// Stand-in for Meta's Audience Network SDK: an interstitial that can be asked to load.
package com.facebook.ads;

public class InterstitialAd {
    private boolean loadRequested;

    public void loadAd() {
        loadRequested = true;
    }
}
