/*
 * Robolectric tests for the contact editing screen and the settings screen, each opened through an
 * explicit intent. open builds and sets up an activity and keeps its controller for tearDown. The
 * tests fill or read form fields, press save, and then check either the stored contacts through
 * ContactRepository or the values held by AppPreferences.
 */
package com.zentarel.contacts.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zentarel.contacts.pro.activities.EditContactActivity;
import com.zentarel.contacts.pro.activities.SettingsActivity;
import com.zentarel.contacts.pro.extensions.AppPreferences;
import com.zentarel.contacts.pro.models.Contact;
import com.zentarel.contacts.pro.repository.ContactRepository;

import contact.contacts.mycontacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Holds the controller of the screen opened last; a test that opens several screens hands only
     * the last one to TestHost.stop.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.start(true);
    }

    @After
    public void tearDown() {
        TestHost.stop(controller);
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        // The intent is given an explicit target made from the app package and the activity's
        // class name, on top of any extras or action the caller set.
        controller = Robolectric.buildActivity(type, intent.setClassName("contact.contacts.mycontacts", type.getName())).setup();
        return (Activity) controller.get();
    }

    /**
     * Reads the current text of an EditText on the screen as a plain string.
     */
    private String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newContactIsStoredAndABlankNameRefused() {
        Activity screen = open(EditContactActivity.class, new Intent());
        // Saving with every field blank must leave the screen open.
        screen.findViewById(R.id.contact_save).performClick();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.contact_name)).setText("Dora");
        ((EditText) screen.findViewById(R.id.contact_number)).setText("5550, 5551");
        ((EditText) screen.findViewById(R.id.contact_groups)).setText("Club");
        ((CheckBox) screen.findViewById(R.id.contact_favorite)).setChecked(true);
        // A successful save finishes the activity.
        screen.findViewById(R.id.contact_save).performClick();
        assertTrue(screen.isFinishing());
        // The number field "5550, 5551" is split into two numbers, and the contact gets both ids
        // 1, no photo, no emails, the favorite flag, group Club and source SOURCE_APP.
        assertEquals(asList(new Contact(1, 1, "Dora", "", new ArrayList<>(asList("5550", "5551")), new ArrayList<>(), true,
                new ArrayList<>(asList("Club")), Contact.SOURCE_APP)), new ContactRepository(screen).getContacts(false));
    }

    @Test
    public void theIntentPrefillsTheForm() {
        // Three prefill routes are checked: a "phone" extra, a "data" list of ContentValues whose
        // "data1" entry is used, and a VIEW intent with a mailto URI.
        Activity screen = open(EditContactActivity.class, new Intent().putExtra("phone", "555-1"));
        assertEquals("555-1", text(screen, R.id.contact_number));
        ContentValues values = new ContentValues();
        values.put("data1", "555-2");
        screen = open(EditContactActivity.class, new Intent().putExtra("data", new ArrayList<>(asList(values))));
        assertEquals("555-2", text(screen, R.id.contact_number));
        screen = open(EditContactActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:ann%40example.org")));
        // The percent-encoded "%40" in the mailto URI is expected back as "@" in the email field.
        assertEquals("ann@example.org", text(screen, R.id.contact_email));
    }

    @Test
    public void anExistingContactIsShownAndUpdated() {
        Contact ann = TestHost.store("Ann", false, asList("1"), asList("Work"));
        // Passing an existing contact's id opens it for editing with its name and groups filled
        // in.
        Activity screen = open(EditContactActivity.class, new Intent().putExtra(EditContactActivity.CONTACT_ID, ann.getContactId()));
        assertEquals("Ann", text(screen, R.id.contact_name));
        assertEquals("Work", text(screen, R.id.contact_groups));
        ((EditText) screen.findViewById(R.id.contact_name)).setText("Ann Lee");
        screen.findViewById(R.id.contact_save).performClick();
        ArrayList<Contact> stored = new ContactRepository(screen).getContacts(false);
        // Saving an existing contact updates it in place: there is still one stored contact, and
        // it keeps the TestHost source "test.vcf".
        assertEquals(1, stored.size());
        assertEquals("Ann Lee", stored.get(0).getName());
        assertEquals("test.vcf", stored.get(0).getSource());
    }

    @Test
    public void settingsControlsChangeThePreferences() throws Exception {
        Activity screen = open(SettingsActivity.class, new Intent());
        AppPreferences prefs = AppPreferences.getInstance(screen);
        int textColor = prefs.getTextColor();
        // The settings screen is opened and given a wait, so anything it writes while loading
        // would show up before the text color is compared.
        TestHost.waitFor(() -> true);
        assertEquals("opening changes nothing", textColor, prefs.getTextColor());
        ((Spinner) screen.findViewById(R.id.settings_text_color)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.settings_font_size)).setSelection(3);
        // The spinner selections get a wait before their values are read, while the checkbox
        // changes are read right away.
        TestHost.waitFor(() -> true);
        ((CheckBox) screen.findViewById(R.id.settings_show_phone_numbers)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.settings_tab_favorites)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.settings_ads)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.settings_provider)).setChecked(true);
        assertEquals(screen.getColor(R.color.red), prefs.getTextColor());
        assertEquals(3, prefs.getFontSize());
        assertFalse(prefs.getShowPhoneNumbers());
        // With numbers hidden, the favorites tab unticked and ads and the provider switched on,
        // the stored visible-tabs value is expected to be 9.
        assertEquals(9, prefs.getVisibleTabs());
        assertTrue(prefs.getAdsSetting());
        assertTrue(prefs.isProviderEnabled());
    }
}
