package com.zentarel.contacts.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as the host: `mvn -q test -Dtest=AppStart [-Dvcf=FILE]
 * [-Dremote.config=FILE]`. It launches SplashActivity as the launcher would, follows it to the next
 * screen, answers the dialogs on the way as a user would, prints what the main screen shows and
 * saves a screenshot as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestHost.start(true);
        Activity screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), SplashActivity.class);
        for (int step = 0; step < 5 && !(screen instanceof MainActivity); step++) {
            answerDialog();
            Intent next = null;
            for (int i = 0; i < 150 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                answerDialog();
                next = shadowOf(screen).getNextStartedActivity();
                View start = screen.findViewById(R.id.intro_start);
                if (next == null && start != null) {
                    System.out.println("Intro: pressing Start");
                    start.performClick();
                }
            }
            if (next == null) {
                throw new AssertionError("no next screen after " + screen.getClass().getSimpleName());
            }
            if (next.getComponent().getClassName().equals(MainActivity.class.getName()) && System.getProperty("vcf") != null) {
                next = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("vcf"))));
            }
            screen = launch(next, MainActivity.class.getName().equals(next.getComponent() == null ? MainActivity.class.getName()
                    : next.getComponent().getClassName()) ? MainActivity.class : classOf(next));
        }
        TestHost.waitFor(() -> false);
        answerDialog();
        TestHost.waitFor(() -> false);
        print(screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Activity launch(Intent intent, Class<? extends Activity> type) {
        System.out.println("Launching " + type.getSimpleName() + " (" + intent + ")");
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Presses the positive button of a dialog on screen, as the user would. */
    private static void answerDialog() {
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message == null ? "" : message.getText()) + " -> " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    private static void print(Activity screen) throws Exception {
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title " + screen.getTitle());
        TabLayout tabs = screen.findViewById(R.id.main_tabs_holder);
        if (tabs != null) {
            System.out.println("Tabs: " + tabs.getTabCount() + " (selected " + tabs.getSelectedTabPosition() + ")");
            RecyclerView list = screen.findViewById(R.id.contacts_fragment).findViewById(R.id.page_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("  " + ((TextView) row.findViewById(R.id.item_title)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.item_detail)).getText());
            }
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
