/*
 * Robolectric tests of the app's main flows: splash through intro or consent to MainActivity, tab
 * masks, search, sort and filter, vCard import and export, contact clicks with interstitials,
 * shortcuts and side-menu actions, and the rating and exit dialogs on back. launch builds
 * MainActivity and waits for an expected row count, and store seeds two contacts. sideMenu clicks
 * the menu item with a given key, dialog and press drive the newest AlertDialog, and handle
 * registers an outside activity so that implicit intents resolve.
 */
package com.zentarel.contacts.pro;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zentarel.contacts.pro.activities.EditContactActivity;
import com.zentarel.contacts.pro.activities.IntroActivity;
import com.zentarel.contacts.pro.activities.MainActivity;
import com.zentarel.contacts.pro.activities.SettingsActivity;
import com.zentarel.contacts.pro.activities.SplashActivity;
import com.zentarel.contacts.pro.extensions.AppPreferences;
import com.zentarel.contacts.pro.preferences.SharedPrefsHelper;

import contact.contacts.mycontacts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<?> splash;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private App app;

    @After
    public void tearDown() {
        TestHost.stop(splash, controller);
    }

    private MainActivity launch(Intent intent, int rows) throws Exception {
        // Starts the host only once per test. After store has run, app is already set and its
        // setup flag already stored.
        if (app == null) {
            app = TestHost.start(true);
            // Marks setup complete, the flag that AppUtils.shouldShowIntro checks before sending
            // an activity to the intro.
            AppPreferences.getInstance(app).setSetupComplete(true);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // Counts laid-out rows, so the expected number must fit on screen. A count of 0 waits for
        // an empty list.
        assertTrue(TestHost.waitFor(() -> rows().size() == rows));
        // A further second of looper time lets delayed startup work run before the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private MainActivity launch(int rows) throws Exception {
        return launch(new Intent(), rows);
    }

    private void store() throws Exception {
        app = TestHost.start(true);
        AppPreferences.getInstance(app).setSetupComplete(true);
        // Two contacts, which later tests expect as two rows in this order.
        TestHost.store("Ann", true, asList("1"), asList("Work"));
        TestHost.store("Ben", false, asList("2"), emptyList());
    }

    private List<String> rows() {
        RecyclerView list = main.findViewById(R.id.contacts_fragment).findViewById(R.id.page_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads titles only, from the row views currently laid out.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return rows;
    }

    private void sideMenu(String key) throws Exception {
        // Keys used in these tests: 1 opens a filter dialog, 2 the dialer, 3 import, 4 export and
        // 5 settings.
        TestHost.waitFor(() -> main.customSideMenuBinding.rvMenu.getChildCount() > 0);
        for (int i = 0; i < main.sideMenuAdapter.getItemCount(); i++) {
            if (main.sideMenuAdapter.getItem(i).getKey().equals(key)) {
                // Only laid-out rows have a view holder here. A key whose row is off screen would
                // make this null.
                main.customSideMenuBinding.rvMenu.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        TestHost.waitFor(() -> true);
    }

    private AlertDialog dialog() {
        // The cast assumes the latest dialog is an androidx AlertDialog. Any other kind throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press() throws Exception {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.waitFor(() -> true);
    }

    private void handle(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent with startActivity match only filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // A made-up component in another package, so that the action resolves to some handler.
        ComponentName handler = new ComponentName("other.app", "other.app.Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void splashLeadsThroughIntroOrConsentAndAdToMain() throws Exception {
        app = TestHost.start(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Setup is not complete yet, so splash goes to the intro, and the intro's Start leads to
        // MainActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        intro.get().findViewById(R.id.intro_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro.get()).getNextStartedActivity().getComponent().getClassName());
        TestHost.stop(intro, splash);

        // Second pass: the interstitial after splash is enabled, its unit id is replaced, and
        // setup is marked complete.
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.interstitalAfterSplashKey, true);
        SharedPrefsHelper.putString2(app, SharedPrefsHelper.interstitalKey, "");
        AppPreferences.getInstance(app).setSetupComplete(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.waitFor(() -> true);
        // Before consent, a loaded app-open ad and a queued next screen may not both hold.
        assertFalse("waits for consent", app.getOpenAdLoaded() && shadowOf(splash.get()).peekNextStartedActivity() != null);
        // Agrees to the consent dialog. Splash then queues MainActivity and finishes.
        press();
        assertTrue(TestHost.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Main is built so that its startup runs after consent. Nothing is asserted on it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.waitFor(() -> true);

        TestHost.stop(splash);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Third pass: one posted task runs, then splash is destroyed. The 11 seconds of further
        // looper time must not start any activity.
        shadowOf(Looper.getMainLooper()).runOneTask();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull("left before the ad", shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void tabsFollowTheMaskAndSearchSortAndFilterTheList() throws Exception {
        store();
        // Mask 9, binary 1001, has two bits set, and two tabs appear. The favorites fragment is
        // absent.
        AppPreferences.getInstance(app).setVisibleTabs(9);
        launch(2);
        assertEquals(asList("Ann", "Ben"), rows());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.main_tabs_holder)).getTabCount());
        assertEquals(null, main.findViewById(R.id.favorites_fragment));
        // A standalone MenuBuilder provides the search item without the activity's action bar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        menu.findItem(R.id.search).expandActionView();
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("an", false);
        assertTrue(TestHost.waitFor(() -> rows().equals(asList("Ann"))));
        menu.findItem(R.id.search).collapseActionView();
        // Collapsing clears the query, and both rows return.
        assertTrue(TestHost.waitFor(() -> rows().size() == 2));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        // The sort dialog's second option reverses the order.
        dialog().getListView().performItemClick(null, 1, 1);
        assertTrue(TestHost.waitFor(() -> rows().equals(asList("Ben", "Ann"))));

        // Key 1 opens a filter dialog with one row. Choosing that row and confirming hides both
        // contacts.
        sideMenu("1");
        TestHost.waitFor(() -> dialog().getListView().getChildCount() == 1);
        dialog().getListView().performItemClick(null, 0, 0);
        press();
        assertTrue(TestHost.waitFor(() -> rows().isEmpty()));

    }

    @Test
    public void importByViewIntentAndExportThroughThePicker() throws Exception {
        app = TestHost.start(true);
        File vcf = new File(app.getCacheDir(), "friends.vcf");
        // A one-contact vCard in the cache folder, opened with a VIEW intent. There are zero rows
        // until the import is confirmed.
        Files.writeString(vcf.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Cleo\nTEL:77\nEND:VCARD\n");
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(vcf)), 0);
        press();
        assertTrue(TestHost.waitFor(() -> rows().equals(asList("Cleo"))));
        sideMenu("3");
        // Key 3 asks for a file with GET_CONTENT. The reply is a content URI whose stream the
        // shadow resolver serves.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri content = Uri.parse("content://files/more.vcf");
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("BEGIN:VCARD\nFN:Dan\nEND:VCARD\n".getBytes()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
        // Confirming the second import adds its contact after the first.
        press();
        assertTrue(TestHost.waitFor(() -> rows().equals(asList("Cleo", "Dan"))));

        sideMenu("4");
        // Key 4 shows a dialog first. Confirming it opens CREATE_DOCUMENT, which is answered with
        // a file URI in the cache folder.
        press();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File out = new File(app.getCacheDir(), "out.vcf");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        assertTrue(TestHost.waitFor(() -> app.getString(R.string.exporting_successful).equals(ShadowToast.getTextOfLatestToast())));
        // (?s) lets . match newlines, so the pattern spans the whole file and requires both FN
        // lines in import order.
        assertTrue(Files.readString(out.toPath()).matches("(?s).*FN:Cleo.*FN:Dan.*"));
    }

    @Test
    public void contactClicksOpenTheContactEverySecondAfterAnAd() throws Exception {
        store();
        launch(2);
        RecyclerView list = main.findViewById(R.id.contacts_fragment).findViewById(R.id.page_list);
        // The interstitial object is replaced after an ad is shown, so its identity tells whether
        // one was shown.
        Object interstitial = app.getGmsInterstitial();
        list.getChildAt(1).performClick();
        assertSame(interstitial, app.getGmsInterstitial());
        list.getChildAt(1).performClick();
        assertNotSame("the second click showed the interstitial", interstitial, app.getGmsInterstitial());
        // Two queued intents, one per click, both for contact id 2, so the ad does not keep the
        // second click from opening the contact.
        for (int i = 0; i < 2; i++) {
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(EditContactActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(2, opened.getIntExtra(EditContactActivity.CONTACT_ID, 0));
        }
    }

    @Test
    public void shortcutDialpadSettingsAndBanner() throws Exception {
        store();
        // The purchase means no banner is added. A dial handler is registered so that the dialer
        // item resolves.
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.adPurchasedKey, true);
        handle(Intent.ACTION_DIAL, null);
        launch(2);
        assertEquals("no banner once purchased", 0, ((LinearLayout) main.findViewById(R.id.banner_container)).getChildCount());
        Intent shortcut = ((ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE)).getDynamicShortcuts().get(0).getIntent();
        assertEquals(EditContactActivity.class.getName(), shortcut.getComponent().getClassName());

        sideMenu("2");
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        sideMenu("5");
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The color changes while paused, so only the resume path can apply it to the list.
        controller.pause();
        AppPreferences.getInstance(app).setTextColor(0xFF00FF00);
        controller.resume();
        TestHost.waitFor(() -> true);
        RecyclerView list = main.findViewById(R.id.contacts_fragment).findViewById(R.id.page_list);
        assertEquals(0xFF00FF00, ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getCurrentTextColor());
    }

    @Test
    public void backOffersRatingOnlineAndExitOffline() throws Exception {
        store();
        // A mailto handler lets the feedback e-mail intent resolve.
        handle(Intent.ACTION_SENDTO, "mailto");
        launch(2);
        // First round: rating 3 goes to feedback and then to review. There an empty review is
        // refused, and Exit leads to the exit dialog.
        main.onBackPressed();
        assertTrue(main.rateDialog.isShowing());
        main.getRateDialogBinding().ratingView.setRating(3);
        main.getRateDialogBinding().tvRate.performClick();
        main.getFeedbackDialogBinding().tvRate.performClick();
        main.getReviewDialogBinding().tvRate.performClick();
        assertEquals("empty review refused", "Add Review", ShadowToast.getTextOfLatestToast());
        main.getReviewDialogBinding().tvExit.performClick();
        assertTrue(main.exitDialog.isShowing());
        main.exitDialog.dismiss();

        // Second round: a checked option and a typed review produce a SENDTO intent.
        main.onBackPressed();
        main.getRateDialogBinding().tvRate.performClick();
        main.getFeedbackDialogBinding().check4.setChecked(true);
        main.getFeedbackDialogBinding().tvRate.performClick();
        main.getReviewDialogBinding().edtReview.setText("More colours");
        main.getReviewDialogBinding().tvRate.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Body layout: the review, a blank line, then the checked option's text and a newline.
        assertEquals("More colours\n\n" + main.getString(R.string.check4) + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The rating flag is set again before each round that needs the prompt.
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.showRatingKey, true);
        main.onBackPressed();
        // Rating 5 opens a chooser instead of feedback. The wrapped intent carries the rate_us
        // URI.
        main.getRateDialogBinding().ratingView.setRating(5);
        main.getRateDialogBinding().tvRate.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(main.getString(R.string.rate_us)), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        main.onBackPressed();
        assertTrue("rated: no more rating prompt", main.exitDialog.isShowing());
        main.exitDialog.dismiss();
        // The flag is set again, so only the lost network can explain the exit dialog below.
        SharedPrefsHelper.putBoolean2(app, SharedPrefsHelper.showRatingKey, true);
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        main.onBackPressed();
        assertTrue("offline", main.exitDialog.isShowing());
        main.exitDialog.findViewById(R.id.tv_exit).performClick();
        assertTrue(main.isFinishing());
    }
}
