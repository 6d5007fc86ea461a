// Stand-in for the Google Mobile Ads SDK: a banner view. No ad creative is fetched: once the load
// succeeds it shows a plain grey box with the word "Ad" at the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This is a TextView here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        AdLoads.load(adUnitId, () -> {
            setBackgroundColor(Color.LTGRAY);
            setText("Ad");
            setHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        }, () -> setText(""));
    }
}
