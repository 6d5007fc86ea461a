/*
 * Robolectric tests of App's ad, remote config and billing behavior. Each test starts the host and
 * builds a resumed IntroActivity to act as the foreground screen, and it counts callbacks in
 * closed. tearDown clears the remote config property and the PlayStore state and stops the
 * activity, so nothing leaks into the next test.
 */
package com.zentarel.contacts.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.zentarel.contacts.pro.activities.IntroActivity;
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private App app;
    private ActivityController<IntroActivity> screen;
    /**
     * JUnit builds a new instance per test, so the count starts at 0 each time.
     * closed::incrementAndGet fits every callback below.
     */
    private final AtomicInteger closed = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = TestHost.start(true);
        screen = Robolectric.buildActivity(IntroActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("remote.config");
        PlayStore.clear();
        TestHost.stop(screen);
    }

    private void idle() {
        // Runs main-looper work due within the next second of the shadow clock, which lets delayed
        // callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appOpenAdShowsOnReturnFromBackgroundOnly() {
        idle();
        // Forcing the flag false gives the next assertion its meaning: if a plain resume had shown
        // and replaced the ad, the flag would be true again.
        app.setOpenAdLoaded(false);
        screen.pause().resume();
        idle();
        assertFalse("a plain resume shows no ad", app.getOpenAdLoaded());
        // Stopping, not just pausing, is what sets showAdOnResume. The start and resume that
        // follow consume it.
        screen.pause().stop();
        idle();
        assertTrue(app.getShowAdOnResume());
        screen.start().resume();
        idle();
        assertFalse(app.getShowAdOnResume());
        assertTrue("the shown ad was dismissed and a new one loaded", app.getOpenAdLoaded());
    }

    @Test
    public void showAppOpenAdCallsBackOnceOnEachPath() {
        app.showAppOpenAd(screen.get(), closed::incrementAndGet);
        // No idle has run yet, so nothing is loaded and the callback comes synchronously.
        assertEquals("not loaded yet", 1, closed.get());
        idle();
        app.showAppOpenAd(screen.get(), closed::incrementAndGet);
        assertEquals("shown, then dismissed", 2, closed.get());
        idle();
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.appOpenEnableKey, false);
        app.showAppOpenAd(screen.get(), closed::incrementAndGet);
        assertEquals("disabled", 3, closed.get());
        // The app-open flag is still false here, so this last call has both the disabled and the
        // purchased settings in place.
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.adPurchasedKey, true);
        app.showAppOpenAd(screen.get(), closed::incrementAndGet);
        idle();
        assertEquals("purchased", 4, closed.get());
    }

    @Test
    public void interstitialShownWhenLoadedElseListenerAtOnce() {
        idle();
        com.google.android.gms.ads.InterstitialAd loaded = app.getGmsInterstitial();
        assertTrue(loaded.isLoaded());
        app.showInterstitial(closed::incrementAndGet);
        assertEquals("closed after being shown", 1, closed.get());
        assertFalse(app.getAdShowing());
        // A new instance means the next interstitial started loading after the close.
        assertNotSame("a fresh interstitial is loading", loaded, app.getGmsInterstitial());
        // The stored unit id is overwritten before reloading. The call below expects the listener
        // to run at once, without an ad.
        SharedPrefsHelper.putString2(app, SharedPrefsHelper.interstitalKey, "");
        app.loadInterstitial();
        idle();
        app.showInterstitial(closed::incrementAndGet);
        assertEquals("not loaded: told at once", 2, closed.get());
    }

    @Test
    public void remoteConfigIsCopiedIntoTheAdPreferences() throws Exception {
        app.setConfigListener(closed::incrementAndGet);
        app.fetchRemoteConfig();
        idle();
        assertEquals("told without a file", 1, closed.get());
        // Without a config file the count keeps its value of 2. The file below changes it to 4.
        assertEquals("unchanged", 2, SharedPrefsHelper.getInt2(app, SharedPrefsHelper.interstitialCountKey));

        File config = folder.newFile("remote.properties");
        Files.writeString(config.toPath(), "interstitial_count=4\ninterstital_after_splash=true\nshow_tab_ad=true\n"
                + "banner=unit-banner\napp_open_enable=false\n");
        System.setProperty("remote.config", config.getPath());
        app.fetchRemoteConfig();
        idle();
        assertEquals(2, closed.get());
        assertEquals(4, SharedPrefsHelper.getInt2(app, SharedPrefsHelper.interstitialCountKey));
        assertTrue(SharedPrefsHelper.getBoolean2(app, SharedPrefsHelper.interstitalAfterSplashKey));
        assertTrue(SharedPrefsHelper.getBoolean2(app, SharedPrefsHelper.showTabAdKey));
        // A default of true makes this check prove that false was stored rather than merely
        // absent.
        assertFalse(SharedPrefsHelper.getBooleanWithDefault(app, SharedPrefsHelper.appOpenEnableKey, true));
        assertEquals("unit-banner", SharedPrefsHelper.getString2(app, SharedPrefsHelper.bannerKey, ""));
    }

    @Test
    public void purchaseReachesThePurchaseListener() throws Exception {
        String sku = app.getString(contact.contacts.mycontacts.R.string.purchaseSku);
        app.setPurchaseListener(closed::incrementAndGet);
        assertFalse(app.getBillingManager().isPurchased(sku));
        app.getBillingManager().launchPurchase(screen.get());
        // Launching alone leaves the count at 0. Only PlayStore.purchase completes the purchase,
        // and after that isPurchased also finds the sku.
        assertEquals("the store answers unpaid", 0, closed.get());
        PlayStore.purchase(sku);
        assertEquals(1, closed.get());
        assertTrue(app.getBillingManager().isPurchased(sku));
    }
}
