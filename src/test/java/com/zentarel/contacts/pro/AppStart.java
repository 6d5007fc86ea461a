/*
 * Drives the app from its launcher activity to MainActivity. Each screen gets user steps until it
 * queues a new activity, and that activity's intent is launched next. The hop to MainActivity can
 * be turned into a VIEW intent for a vCard file. On the main screen the remaining dialogs are
 * answered. print then lists the tab state and the visible rows and renders the decor view to a
 * PNG.
 */
package com.zentarel.contacts.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zentarel.contacts.pro.activities.MainActivity;
import com.zentarel.contacts.pro.activities.SplashActivity;

import contact.contacts.mycontacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as the host: `mvn -q test -Dtest=AppStart [-Dvcf=FILE]
 * [-Dremote.config=FILE]`. It launches SplashActivity as the launcher would, follows the app to its
 * next screens, pressing what a user would (Start, the dialogs' OK), prints what the main screen
 * shows and saves a screenshot as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        App app = TestHost.start(true);
        Activity screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class));
        while (!(screen instanceof MainActivity)) {
            // An effectively final copy for the lambda, because screen is reassigned in the loop.
            Activity current = screen;
            // userStep always returns true, so the wait depends only on a queued activity start.
            // userStep runs on every check and may press more than once.
            if (!TestHost.waitFor(() -> userStep(current) && shadowOf(current).peekNextStartedActivity() != null)) {
                throw new AssertionError("no next screen after " + current.getClass().getSimpleName());
            }
            // getNextStartedActivity consumes the queued intent, unlike the peek above.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only the MainActivity hop is rewritten. The component is kept so that launch finds
            // the class, but the original intent's action and extras are dropped.
            if (next.getComponent().getClassName().equals(MainActivity.class.getName()) && System.getProperty("vcf") != null) {
                next = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("vcf")))).setComponent(next.getComponent());
            }
            screen = launch(next);
        }
        Activity main = screen;
        // The condition is never true, because userStep returns true. The call keeps answering
        // dialogs on the main screen for as long as waitFor checks, and its result is ignored.
        TestHost.waitFor(() -> !userStep(main));
        print(screen);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Launching " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses the intro's Start button or a dialog's positive button, as the user would. */
    private static boolean userStep(Activity screen) {
        View start = screen.findViewById(R.id.intro_start);
        // isFinishing stops a second press once Start has ended the intro.
        if (start != null && !screen.isFinishing()) {
            System.out.println("Intro: Start");
            start.performClick();
        }
        // The latest dialog may already be dismissed, and the isShowing check keeps it from being
        // pressed again.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message == null ? "" : message.getText()) + " -> OK");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return true;
    }

    private static void print(Activity screen) throws Exception {
        TabLayout tabs = screen.findViewById(R.id.main_tabs_holder);
        System.out.println("Main screen: " + tabs.getTabCount() + " tabs, tab " + tabs.getSelectedTabPosition() + " selected");
        // Prints only the rows laid out as child views, not every adapter item.
        RecyclerView list = screen.findViewById(R.id.contacts_fragment).findViewById(R.id.page_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText() + "  "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.item_detail)).getText());
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The target folder must already
            // exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
    }
}
