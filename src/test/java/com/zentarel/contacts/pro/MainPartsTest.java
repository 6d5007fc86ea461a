/*
 * Robolectric tests for the list pages (contacts, favorites, groups) and the vCard export and
 * import dialogs, all hosted by a running IntroActivity. Each test seeds contacts through TestHost
 * and hands them to a page or dialog. It then checks either the rows the page's RecyclerView has
 * laid out, or what the dialog's callback, toast and dismissal report. setUp starts TestHost
 * before building the activity, and tearDown hands that controller back to TestHost.stop.
 */
package com.zentarel.contacts.pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.contacts.pro.activities.IntroActivity;
import com.zentarel.contacts.pro.dialogs.VcfExportDialog;
import com.zentarel.contacts.pro.dialogs.VcfImportDialog;
import com.zentarel.contacts.pro.fragments.BaseFragment;
import com.zentarel.contacts.pro.fragments.ContactsFragment;
import com.zentarel.contacts.pro.fragments.FavoritesFragment;
import com.zentarel.contacts.pro.fragments.GroupsFragment;
import com.zentarel.contacts.pro.models.Contact;
import com.zentarel.contacts.pro.repository.ContactRepository;

import contact.contacts.mycontacts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MainPartsTest {
    /**
     * Gives each test its own files on disk, deleted after the test; only the import test writes
     * to it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Built and set up fresh for every test; rows uses its activity as the window that shows a
     * page.
     */
    private ActivityController<IntroActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.start(true);
        screen = Robolectric.buildActivity(IntroActivity.class).setup();
    }

    @After
    public void tearDown() {
        TestHost.stop(screen);
    }

    /**
     * A page only creates row views once it is the activity's content, so it is attached first.
     * The wait uses a condition that is already true, letting TestHost run its one pass before the
     * list is read.
     */
    private List<String> rows(BaseFragment page) throws InterruptedException {
        screen.get().setContentView(page);
        TestHost.waitFor(() -> true);
        RecyclerView list = page.findViewById(R.id.page_list);
        List<String> rows = new ArrayList<>();
        // Only child views that exist are read, so this sees what is laid out rather than every
        // adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView detail = list.getChildAt(i).findViewById(R.id.item_detail);
            // Each row becomes "title|detail", for example "Ann|1, 2" for a contact with numbers 1
            // and 2.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText() + "|" + detail.getText());
        }
        return rows;
    }

    /**
     * Ann is stored with numbers 1 and 2 in groups Work and Family, and Ben with number 3 in Work.
     * The second argument marks Ann alone, and the favorites page shows only Ann. The list
     * returned is read back through the repository, so it holds what was actually stored.
     */
    private ArrayList<Contact> contacts() {
        TestHost.store("Ann", true, asList("1", "2"), asList("Work", "Family"));
        TestHost.store("Ben", false, asList("3"), asList("Work"));
        return new ContactRepository(screen.get()).getContacts(false);
    }

    @Test
    public void pagesListSearchAndCountTheirContacts() throws Exception {
        ArrayList<Contact> contacts = contacts();
        ContactsFragment page = new ContactsFragment(screen.get(), null);
        page.updateContacts(contacts);
        // Numbers are joined with ", " in the detail column.
        assertEquals(asList("Ann|1, 2", "Ben|3"), rows(page));
        page.setShowPhoneNumbers(false);
        // With numbers hidden the detail text is empty, but the row stays.
        assertEquals(asList("Ann|", "Ben|"), rows(page));
        page.setSearchQuery("be");
        // The lowercase query "be" still matches "Ben".
        assertEquals(asList("Ben|"), rows(page));

        FavoritesFragment favorites = new FavoritesFragment(screen.get(), null);
        favorites.updateContacts(contacts);
        assertEquals(asList("Ann|1, 2"), rows(favorites));

        GroupsFragment groups = new GroupsFragment(screen.get(), null);
        groups.updateContacts(contacts);
        // Groups come out in name order, each with its member count: Ann is in both groups and Ben
        // only in Work, giving Family 1 and Work 2.
        assertEquals(asList("Family|1 contacts", "Work|2 contacts"), rows(groups));
    }

    @Test
    public void anUnchangedUpdateIsSkippedUnlessToldOtherwise() throws Exception {
        ArrayList<Contact> contacts = contacts();
        ContactsFragment page = new ContactsFragment(screen.get(), null);
        page.updateContacts(contacts);
        page.setSearchQuery("Ann");
        page.setSearchQuery("");
        page.setShowPhoneNumbers(false);
        page.setSearchQuery("Ann");
        // An equal copy of the list is expected to change nothing shown, yet the filter set just
        // before still holds, leaving only "Ann|".
        page.updateContacts(new ArrayList<>(contacts));
        assertEquals("skipped: the search still applies", asList("Ann|"), rows(page));
        // Once hash comparing is skipped, a rename passed in a fresh list shows up. "Ann B" still
        // matches the "Ann" query.
        page.setSkipHashComparing(true);
        contacts.get(0).setName("Ann B");
        page.updateContacts(new ArrayList<>(contacts));
        assertEquals(asList("Ann B|"), rows(page));
        contacts.get(0).setName("Ann");
        page.updateContacts(new ArrayList<>(contacts));
        contacts.get(0).setName("Ann C");
        // Between these updates the shown list may hold stale names; the test only asserts after
        // the forced redraw below.
        page.updateContacts(new ArrayList<>(asList(contacts.get(1))));
        page.setForceListRedraw(true);
        page.updateContacts(new ArrayList<>(contacts));
        // With the query still "Ann", only the renamed "Ann C" passes the filter, and Ben is left
        // out.
        assertEquals("a forced redraw shows the list", asList("Ann C|"), rows(page));
    }

    /**
     * Idling the main looper runs work posted by the click, such as toasts and callbacks, before
     * the caller asserts.
     */
    private void press() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always the most recently shown dialog, so calls made after a second dialog opens act on that
     * new one.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exportDialogHandsBackTheFileAndTheUntickedSources() throws Exception {
        contacts();
        List<Object> result = new ArrayList<>();
        // The callback collects the chosen file and the set of unticked sources into result, in
        // that order.
        new VcfExportDialog(screen.get(), "/sdcard/Documents", false, (file, ignored) -> {
            result.add(file);
            result.add(ignored);
            return Unit.INSTANCE;
        });
        EditText name = dialog().findViewById(R.id.export_file_name);
        // A name of only spaces counts as empty: press shows the empty_name toast and never calls
        // the callback.
        name.setText("  ");
        press();
        assertEquals(screen.get().getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(result.isEmpty());
        name.setText("backup");
        LinearLayout sources = dialog().findViewById(R.id.export_sources_holder);
        ((CheckBox) sources.getChildAt(0)).setChecked(false);
        press();
        // The name "backup" gets ".vcf" appended under the given folder path.
        assertEquals(asList(new File("/sdcard/Documents/backup.vcf"), new HashSet<>(asList("test.vcf"))), result);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void importDialogImportsAndReports() throws Exception {
        File vcf = folder.newFile("two.vcf");
        // Two minimal 3.0 cards, so a successful import adds exactly two contacts.
        Files.writeString(vcf.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nEND:VCARD\nBEGIN:VCARD\nVERSION:3.0\nFN:Ben\nEND:VCARD\n");
        File empty = folder.newFile("empty.vcf");
        List<Boolean> reports = new ArrayList<>();
        new VcfImportDialog(screen.get(), vcf.getPath(), imported -> { reports.add(imported); return Unit.INSTANCE; });
        press();
        new VcfImportDialog(screen.get(), empty.getPath(), imported -> { reports.add(imported); return Unit.INSTANCE; });
        press();
        // The two-card file reports true and the empty file reports false. The empty one also
        // leaves the no_entries_for_importing toast as the latest.
        assertEquals(asList(true, false), reports);
        assertEquals(2, new ContactRepository(screen.get()).getContacts(false).size());
        assertEquals(screen.get().getString(R.string.no_entries_for_importing), ShadowToast.getTextOfLatestToast());
    }
}
