/*
 * Owns the application's advertising, billing and Remote Config state. onCreate initializes
 * Firebase and the ad SDKs, and registers this object both as a process-lifecycle observer and as
 * an activity-lifecycle callback. It then builds the billing object with the purchase SKU and
 * preloads one interstitial and one app-open ad. Each ad is dropped and requested again once it
 * closes, and the adShowing flag, which both ad types set, stops an app-open ad from opening over
 * another full-screen ad. A process ON_STOP arms showAdOnResume, and the next process ON_RESUME
 * shows the app-open ad over the most recently started activity.
 */
package com.zentarel.contacts.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.zentarel.contacts.pro.logging.AppLogger;
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.ktx.FirebaseKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt;

import contact.contacts.mycontacts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class App extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set by fetchRemoteConfig and handed to RemoteConfigFetchListener, which reads the fetched
     * values from it.
     */
    private FirebaseRemoteConfig remoteConfig;
    private ConfigListener configListener;
    private boolean openAdLoaded;
    private boolean openAdFailed;
    /**
     * Built once in onCreate with a one-element SKU list; its f method is called with each
     * purchase from a successful update.
     */
    private d.f.a.a.a billingManager;
    private PurchaseListener purchaseListener;
    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    /**
     * Replaced by a new instance on every loadInterstitial call, and set to null in onAdClosed
     * just before the reload.
     */
    private com.google.android.gms.ads.InterstitialAd gmsInterstitial;
    private AppOpenAd appOpenAd;
    /**
     * True while an interstitial is open or an app-open ad is on screen; while it is set,
     * showAppOpenAd skips the ad and calls the caller back at once.
     */
    private boolean adShowing;
    /**
     * Stops app-open requests from overlapping: it is set before AppOpenAd.load and cleared in
     * both load callbacks, and showAppOpenAd clears it by hand before forcing a reload.
     */
    private boolean appOpenLoading;
    /**
     * Set by the process ON_STOP handler and consumed once by the ON_RESUME handler.
     */
    private boolean showAdOnResume;
    /**
     * The last activity passed to onActivityStarted; the app-open ad shown on resume is hosted by
     * it.
     */
    private Activity currentActivity;

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Installs the listener on the current gmsInterstitial and then requests an ad, so
     * loadInterstitial must create the instance first; with gmsInterstitial null the first call
     * throws a NullPointerException.
     */
    private void attachInterstitialListener() {
        gmsInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Cleared before the caller is notified, so a listener that asks for an app-open
                // ad straight away is not blocked by the flag.
                setAdShowing(false);
                AppLogger.log("google ad", "onAdClosed");
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }

                // Dropping the shown instance and building a new one starts a fresh ad loading for
                // the next showInterstitial call.
                gmsInterstitial = null;
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLogger.log("google ad", "onAdFailedToLoad " + loadAdError.getCode());
                // Only loads the other network's interstitial object when one exists; nothing
                // assigns interstitialAd.
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AppLogger.log("google ad", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppLogger.log("google ad", "onAdLoaded");
                setGmsInterstitial(gmsInterstitial);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Blocks showAppOpenAd until onAdClosed clears the flag.
                setAdShowing(true);
                AppLogger.log("google ad", "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AppLogger.log("google ad", "onAdClicked");
            }
        });
        // The request goes out only after the listener is attached, so this request's load and
        // failure events reach the listener.
        gmsInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Process-level ON_STOP fires when the app as a whole leaves the foreground, not for each
     * activity, so moving between screens inside the app does not arm the app-open ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        Log.e("Jr", "App in background");
        this.showAdOnResume = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppForegrounded() {
    }

    @SuppressLint("MissingPermission")
    public final void loadInterstitial() {
        // Each load gets a new instance bound to the application context. Its unit id is read from
        // preferences with R.string.ad_interstitial as the default, and RemoteConfigFetchListener
        // stores the remote value under the same interstitalKey.
        gmsInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        gmsInterstitial.setAdUnitId(SharedPrefsHelper.getString2(this,
                SharedPrefsHelper.interstitalKey,
                getString(R.string.ad_interstitial)));
        this.attachInterstitialListener();
    }

    /**
     * The listener is stored first so onAdClosed can reach it after the ad is dismissed.
     */
    public final void showInterstitial(AdCloseListener adCallBackL) {
        adCloseListener = adCallBackL;
        if (gmsInterstitial != null) {
            if (gmsInterstitial.isLoaded()) {
                // The ad is only shown while the app is in the foreground.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    gmsInterstitial.show();
                }
                // A loaded ad returns here whether or not it was shown; the stored listener is
                // then called only from onAdClosed, not right away.
                return;
            }
        }

        // With no loaded ad, the caller continues at once through the listener, and a new request
        // replaces any instance that was still pending.
        if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }

        this.loadInterstitial();
    }

    /**
     * Calls adCallBack.onAdClosed exactly once on each path: immediately when ads are purchased,
     * disabled, already showing or not loaded, otherwise when the ad is dismissed or fails to show;
     * then the ad is dropped and a new one requested. A paying user gets no reload attempt.
     */
    public final void showAppOpenAd(Activity activity, AdCloseListener adCallBack) {
        Boolean adsPurchased = SharedPrefsHelper.getBoolean2(activity, SharedPrefsHelper.adPurchasedKey);
        if (adsPurchased) {
            adCallBack.onAdClosed();
        } else if (!adShowing && appOpenAd != null) {
            // Defaults to true, so the app-open ad stays enabled until Remote Config has stored a
            // value under appOpenEnableKey.
            Boolean appOpenEnabled = SharedPrefsHelper.getBooleanWithDefault(
                    this,
                    SharedPrefsHelper.appOpenEnableKey,
                    true);
            if (appOpenEnabled) {
                FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad can be shown only once, so the reference is cleared before
                        // loadAppOpenAd, and the load callback later stores the replacement.
                        App.this.setAppOpenAd(null);
                        App.this.setAdShowing(false);
                        App.this.loadAppOpenAd();
                        adCallBack.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        App.this.setAppOpenAd(null);
                        App.this.loadAppOpenAd();
                        adCallBack.onAdClosed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set only once the ad is on screen; from then on a further showAppOpenAd
                        // call goes straight to the fallback branch.
                        App.this.setAdShowing(true);
                    }
                };
                appOpenAd.show(activity, contentCallback);
            } else {
                Log.d("JR", "Can not show ad.");
                // Clearing the guard first makes loadAppOpenAd send a new request even when an
                // earlier one is still pending.
                appOpenLoading = false;
                loadAppOpenAd();
                adCallBack.onAdClosed();
            }
        } else {
            // Reached while adShowing is true or before any app-open ad has loaded: the caller
            // proceeds at once and a new load is forced in the same way as above.
            Log.d("JR", "Can not show ad.");
            appOpenLoading = false;
            loadAppOpenAd();
            adCallBack.onAdClosed();
        }

    }

    /**
     * Requests a portrait app-open ad whose unit id is read from preferences under appOpenKey,
     * with R.string.open_app_id as the default. While appOpenLoading is true a call does nothing,
     * so only one request runs at a time.
     */
    public final void loadAppOpenAd() {
        if (!appOpenLoading) {
            appOpenLoading = true;
            AppOpenAd.load(this,
                    SharedPrefsHelper.getString2(this, SharedPrefsHelper.appOpenKey, getResources().getString(R.string.open_app_id)),
                    buildAdRequest(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd ad) {
                            super.onAppOpenAdLoaded(ad);
                            // In this class openAdLoaded and openAdFailed are only ever set to
                            // true, so their getters report whether any load has succeeded or
                            // failed since the process started.
                            setOpenAdLoaded(true);
                            appOpenLoading = false;
                            setAppOpenAd(ad);
                        }

                        @Override
                        public void onAppOpenAdFailedToLoad(int errorCode) {
                            super.onAppOpenAdFailedToLoad(errorCode);
                            appOpenLoading = false;
                            setOpenAdFailed(true);
                        }
                    });
        }

    }

    @Override
    public void onCreate() {
        // Firebase is initialized before anything else here, because
        // FirebaseRemoteConfig.getInstance in fetchRemoteConfig needs the default app to exist.
        super.onCreate();
        FirebaseKt.initialize(Firebase.INSTANCE, this);
        // Registering in onCreate, before any activity starts, lets onActivityStarted see the
        // first activity and keeps the ON_STOP and ON_RESUME handlers active for the whole process
        // lifetime.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, NoOpAdInitListener.INSTANCE);
        AudienceNetworkAds.initialize(this);
        AdSettings.setTestMode(false);
        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        List<String> testDeviceIds = Arrays.asList(
                "4DFEC70E8A46F3DEEB8D150BE6DAD634"
        );
        configBuilder.setTestDeviceIds(testDeviceIds);
        configBuilder.build();
        ArrayList<String> key = new ArrayList<>();
        // The billing object is given a single SKU, read from R.string.purchaseSku.
        key.add(this.getString(R.string.purchaseSku));

        billingManager = new d.f.a.a.a(
                this,
                key,
                new PurchasesUpdatedListener() {
                    @Override
                    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Response code 0 is OK in the Play Billing library. Each returned
                        // purchase is passed to the billing object's f, together with a callback
                        // that notifies purchaseListener.
                        if (billingResult.getResponseCode() == 0 && purchases != null) {
                            AppLogger.log("JR", "onPurchasesUpdated : User responseCode Purchase OK");

                            for (int i = 0; i < purchases.size(); ++i) {
                                Purchase purchase = purchases.get(i);
                                d.f.a.a.a manager = billingManager;
                                manager.f(purchase, new d.f.a.a.a.a_2() {
                                    @Override
                                    public void a() {
                                        // purchaseListener is read when the callback runs, not
                                        // when it is created, so a listener registered after the
                                        // purchase flow began is still notified.
                                        if (purchaseListener != null) {
                                            PurchaseListener listener = purchaseListener;
                                            listener.onPurchaseComplete();
                                        }

                                    }
                                });
                            }
                        } else if (billingResult.getResponseCode() == 1) {
                            // Code 1 is USER_CANCELED and is only logged; every other response
                            // code is ignored here.
                            AppLogger.log("JR", "onPurchasesUpdated : User Canceled Purchase");
                        }

                    }
                });


        // Both ads are requested at startup so they can be ready for the first showInterstitial or
        // showAppOpenAd call.
        loadInterstitial();
        loadAppOpenAd();
    }

    // Shows the app-open ad when the app returns from the background.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onMoveToForeground() {
        // On a cold start no ON_STOP has happened yet, so the flag is false and no app-open ad
        // appears. After the app goes to the background and returns, ON_STOP has set the flag; it
        // is cleared here before showing, so a later ON_RESUME without another ON_STOP does
        // nothing.
        if (this.showAdOnResume) {
            this.showAdOnResume = false;
            if (currentActivity != null) {
                // No screen waits on this ad, so the no-op listener is used; if currentActivity is
                // null, the flag is still consumed and nothing is shown.
                this.showAppOpenAd(currentActivity, new NoOpAdCloseListener());
            }
        }

    }

    public final AdCloseListener getAdCloseListener() {
        return this.adCloseListener;
    }

    public final d.f.a.a.a getBillingManager() {
        return this.billingManager;
    }

    public final ConfigListener getConfigListener() {
        return this.configListener;
    }

    public final InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    public final boolean getAdShowing() {
        return this.adShowing;
    }

    public final void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }

    public final com.google.android.gms.ads.InterstitialAd getGmsInterstitial() {
        return this.gmsInterstitial;
    }

    public final PurchaseListener getPurchaseListener() {
        return this.purchaseListener;
    }

    public final boolean getOpenAdFailed() {
        return this.openAdFailed;
    }

    public final boolean getOpenAdLoaded() {
        return this.openAdLoaded;
    }

    /**
     * Call setConfigListener before this to be notified, because the completion listener reads
     * configListener when the fetch finishes. FetchIntervalSettings sets the minimum fetch
     * interval to zero.
     */
    public final void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings =
                RemoteConfigKt.remoteConfigSettings(FetchIntervalSettings.INSTANCE);
        if (remoteConfig != null) {
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigFetchListener(remoteConfig, this, settings));
        }

    }

    public final void setOpenAdFailed(boolean openAdFailed) {
        this.openAdFailed = openAdFailed;
    }

    public final void setOpenAdLoaded(boolean openAdLoaded) {
        this.openAdLoaded = openAdLoaded;
    }

    public final void setConfigListener(ConfigListener listener) {
        configListener = listener;
    }

    public final void setAppOpenAd(AppOpenAd ad) {
        appOpenAd = ad;
    }

    public final boolean getShowAdOnResume() {
        return this.showAdOnResume;
    }

    public final void setShowAdOnResume(boolean showAdOnResume) {
        this.showAdOnResume = showAdOnResume;
    }

    public final void setGmsInterstitial(com.google.android.gms.ads.InterstitialAd interstitial) {
        gmsInterstitial = interstitial;
    }

    public final void setAppOpenLoading(boolean appOpenLoading) {
        this.appOpenLoading = appOpenLoading;
    }

    public final void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only this callback writes currentActivity, so it keeps pointing at the last activity to
        // start, even after that activity stops.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Called when a show attempt ends, whether the ad was dismissed, failed to show or was
     * skipped, so callers put their next step here.
     */
    public interface AdCloseListener {
         void onAdClosed();
    }

    /**
     * Called by RemoteConfigFetchListener once fetchAndActivate completes, whether the fetch
     * succeeded or failed.
     */
    public interface ConfigListener {
         void onConfigLoaded();
    }

    /**
     * Called when the callback passed with a purchase to the billing object's f method invokes
     * a().
     */
    public interface PurchaseListener {
         void onPurchaseComplete();
    }
}
