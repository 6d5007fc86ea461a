package com.zentarel.contacts.pro.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper
import contact.contacts.mycontacts.R

/**
 * A banner ad; its unit id comes from the remote config, else from the bundled resource.
 */
class AppAdBannerView(context: Context) : FrameLayout(context) {
    private val adView = AdView(context)

    init {
        addView(adView)
    }

    fun loadAd() {
        // Call once per view: AdView accepts its unit id and size only once, and both must be set
        // before loadAd.
        adView.setAdUnitId(SharedPrefsHelper.getString2(context, SharedPrefsHelper.bannerKey, context.getString(R.string.ad_banner)))
        adView.setAdSize(AdSize.BANNER)
        adView.loadAd(AdRequest.Builder().build())
    }
}
