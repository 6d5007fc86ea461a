/*
 * Robolectric tests of shared components: BaseActivity's write-permission request, the
 * data-binding mapper, SideMenuAdapter and the side drawer. Tests that build an activity keep its
 * controller in the field so that tearDown can stop it.
 */
package com.zentarel.contacts.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.contacts.pro.activities.SettingsActivity;
import com.zentarel.contacts.pro.adapter.SideMenuAdapter;
import com.zentarel.contacts.pro.databinding.*;
import com.zentarel.contacts.pro.models.SideMenuItem;
import com.zentarel.commons.activities.BaseActivity;
import com.zentarel.contacts.pro.activities.EditContactActivity;

import contact.contacts.mycontacts.R;
import lib.drawer.core.SideDrawer;
import lib.drawer.core.SideDrawerBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        TestHost.stop(controller);
    }

    @Test
    public void requestWritePermissionAnswersAtOnceOrAfterAsking() throws Exception {
        Application app = TestHost.start(false);
        // Only READ_CONTACTS is granted. The request below with code 5 is answered true
        // synchronously, while the one with code 6 asks for WRITE_CONTACTS and waits.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<EditContactActivity> edit = Robolectric.buildActivity(EditContactActivity.class).setup();
        controller = edit;
        BaseActivity activity = edit.get();
        List<Boolean> answers = new ArrayList<>();
        // The Kotlin callback returns Unit, so the Java lambda returns Unit.INSTANCE.
        activity.requestWritePermission(5, granted -> { answers.add(granted); return Unit.INSTANCE; });
        assertEquals(Arrays.asList(true), answers);

        activity.requestWritePermission(6, granted -> { answers.add(granted); return Unit.INSTANCE; });
        // There is still one answer, because the second callback waits for the permission result.
        assertEquals("asked, not yet answered", 1, answers.size());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_CONTACTS, asked[0]);
        // Feeding back the same request code with a denial appends false, giving true and then
        // false.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void eachLayoutInflatesToTheBindingTheMapperPairsItWith() throws Exception {
        Application app = TestHost.start(true);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        // Pairs layout ids with the binding classes the mapper must return. Several names differ,
        // such as custom_side_menu with DialogUpgradeBindingImpl and dialog_feedback with
        // DialogRateBindingImpl, so each pair is checked exactly as written.
        Object[][] pairs = {{R.layout.activity_main, ActivityMainBindingImpl.class},
                {R.layout.custom_side_menu, DialogUpgradeBindingImpl.class}, {R.layout.dialog_exit, DialogExitBindingImpl.class},
                {R.layout.dialog_feedback, DialogRateBindingImpl.class}, {R.layout.dialog_rate, DialogRatingBindingImpl.class},
                {R.layout.dialog_review_app, DialogReviewBindingImpl.class}, {R.layout.item_side_menu, ItemMenuBindingImpl.class}};
        for (Object[] pair : pairs) {
            // DataBindingUtil.inflate returns whatever binding the generated mapper selects for
            // the layout, so the class check tests the mapper itself.
            assertEquals(pair[1], DataBindingUtil.inflate(inflater, (Integer) pair[0], null, false).getClass());
        }
        // Inflated without data binding and then given another layout's tag. The mapper must
        // refuse the mismatch with an IllegalArgumentException that names the requested layout.
        View wrongTag = inflater.inflate(R.layout.dialog_exit, null);
        wrongTag.setTag("layout/dialog_rate_0");
        try {
            new ViewBinderMapper().getDataBinder(null, wrongTag, R.layout.dialog_exit);
            fail("a wrong tag must be refused");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("dialog_exit"));
        }
    }

    @Test
    public void sideMenuAdapterShowsSelectsAndReportsClicks() throws Exception {
        Application app = TestHost.start(true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller = settings;
        SideMenuAdapter adapter = new SideMenuAdapter(settings.get(), 0xFF0000FF);
        RecyclerView list = new RecyclerView(settings.get());
        list.setLayoutManager(new LinearLayoutManager(settings.get()));
        list.setAdapter(adapter);
        settings.get().setContentView(list);
        // One item first, then two: a count of 2 rather than 3 shows that setItems replaces the
        // list instead of appending to it.
        adapter.setItems(new ArrayList<>(Arrays.asList(new SideMenuItem("1", R.drawable.ic_home_filter, "Filter", true))));
        adapter.setItems(new ArrayList<>(Arrays.asList(new SideMenuItem("3", R.drawable.ic_import_contacts, "Import", true),
                new SideMenuItem("4", R.drawable.ic_contacts, "Export", false))));
        assertEquals("setItems replaces the list", 2, adapter.getItemCount());
        // Selecting position 1 clears item 0, whatever flag that item was built with.
        adapter.selectItem(1);
        assertFalse(adapter.getItem(0).getSelected());
        assertTrue(adapter.getItem(1).getSelected());
        List<Integer> clicked = new ArrayList<>();
        // Set after setItems. The lambda receives the clicked position and view.
        adapter.setListener((position, view) -> clicked.add(position));
        // Waits until both rows are laid out and row 1 shows its selected state.
        TestHost.waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).isSelected());
        assertEquals("Export", ((TextView) list.getChildAt(1).findViewById(R.id.tv_menu_title)).getText().toString());
        assertFalse(list.getChildAt(0).isSelected());
        // One click on row 1 reports exactly position 1.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void sideDrawerOpensAndCloses() throws Exception {
        TestHost.start(true);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller = settings;
        // The new FrameLayout becomes the drawer panel, while the activity's existing content
        // moves into the builder's wrapper.
        SideDrawer drawer = new SideDrawerBuilder().setActivity(settings.get()).setContentView(new FrameLayout(settings.get()))
                .setRevealWidth(300).setGravity(Gravity.START).build();
        // Child 0 is the wrapper holding the moved content. The panel, also a FrameLayout, is
        // child 1.
        assertTrue("the content moved into the drawer layout", drawer.getDrawerLayout().getChildAt(0) instanceof FrameLayout);
        assertFalse(drawer.isOpen());
        drawer.open();
        // Opening animates, so the test waits for isOpen instead of asserting at once.
        TestHost.waitFor(drawer::isOpen);
        assertTrue(drawer.isOpen());
        drawer.close();
        // The closing slide advances in computeScroll, which each drawn frame calls.
        TestHost.waitFor(() -> {
            drawer.getDrawerLayout().computeScroll();
            return !drawer.isOpen();
        });
        assertFalse(drawer.isOpen());
    }
}
