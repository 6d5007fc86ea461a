/*
 * Robolectric tests for the data layer without any activity. They cover the content provider,
 * loading through ContactsHelper with sorting and ignored sources, a VcfImporter and VcfExporter
 * round trip, and failure on bad files and streams. setUp keeps the context that TestHost.start
 * returns. Because no activity is built, tearDown calls TestHost.stop without a controller.
 */
package com.zentarel.contacts.pro;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zentarel.contacts.pro.extensions.AppPreferences;
import com.zentarel.contacts.pro.helpers.ContactsHelper;
import com.zentarel.contacts.pro.helpers.VcfExporter;
import com.zentarel.contacts.pro.helpers.VcfImporter;
import com.zentarel.contacts.pro.models.Contact;
import com.zentarel.contacts.pro.repository.ContactRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestHost.start(true);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void providerServesContactsOnlyWhileEnabled() {
        // Ann is stored with numbers 1 and 2 and Ben with none. The second argument marks only
        // Ann, so the favorites query below expects one row.
        TestHost.store("Ann", true, asList("1", "2"), emptyList());
        TestHost.store("Ben", false, emptyList(), emptyList());
        Uri uri = Uri.parse("content://contact.contacts.mycontacts.provider/contacts");
        // Before the provider is switched on in preferences, a query returns null instead of a
        // cursor.
        assertNull(context.getContentResolver().query(uri, null, null, null, null));

        AppPreferences.getInstance(context).setProviderEnabled(true);
        try (Cursor all = context.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(2, all.getCount());
            // The column order is fixed: index 2 is the name and index 4 holds the numbers.
            assertEquals(asList("raw_id", "contact_id", "name", "photo_uri", "phone_numbers"), asList(all.getColumnNames()));
            all.moveToFirst();
            assertEquals("Ann", all.getString(2));
            // Phone numbers come back as one JSON array string, not as separate rows.
            assertEquals("[\"1\",\"2\"]", all.getString(4));
        }
        // The selection string "favorites_only" keeps only favorite contacts.
        try (Cursor favorites = context.getContentResolver().query(uri, null, "favorites_only", null, null)) {
            assertEquals(1, favorites.getCount());
        }
    }

    private List<String> loadedNames() throws InterruptedException {
        List<String> names = new ArrayList<>();
        // load delivers its result through a callback. That callback appends every name and then a
        // "done" marker, which is the signal the wait loop below looks for.
        new ContactsHelper(context).load(contacts -> {
            contacts.forEach(c -> names.add(c.getName()));
            names.add("done");
            return Unit.INSTANCE;
        });
        TestHost.waitFor(() -> names.contains("done"));
        // The marker is taken out so only contact names are returned.
        names.remove("done");
        return names;
    }

    @Test
    public void loadAppliesTheStoredSortOrderAndIgnoredSources() throws Exception {
        TestHost.store("bea", false, emptyList(), emptyList());
        TestHost.store("Cid", false, emptyList(), emptyList());
        new ContactRepository(context).insertContact(new Contact(0, 0, "Abe", "", new ArrayList<>(), new ArrayList<>(),
                false, new ArrayList<>(), Contact.SOURCE_APP));
        // The default order ignores case: lowercase "bea" sorts between "Abe" and "Cid".
        assertEquals(asList("Abe", "bea", "Cid"), loadedNames());
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setSorting(AppPreferences.SORT_DESCENDING);
        // Descending order reverses the same case-insensitive order.
        assertEquals(asList("Cid", "bea", "Abe"), loadedNames());
        prefs.setIgnoredContactSources(Collections.singleton("test.vcf"));
        // Ignoring "test.vcf" hides both TestHost contacts, leaving only Abe, whose source is
        // SOURCE_APP.
        assertEquals(asList("Abe"), loadedNames());
    }

    @Test
    public void vcfImportThenExportGivesTheSameContacts() throws Exception {
        File in = folder.newFile("friends.vcf");
        // One 3.0 card with a full name, two numbers, an email and two categories, and one 2.1
        // card with only a structured name.
        Files.writeString(in.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Alice Smith\nTEL:+1 555 0100\nTEL:+1 555 0101\n"
                + "EMAIL:alice@example.org\nCATEGORIES:Family,Work\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:2.1\nN:Jones;Bob\nTEL:0102\nEND:VCARD\n");
        assertEquals(2, new VcfImporter(context).importContacts(in.getPath()));
        ArrayList<Contact> stored = new ContactRepository(context).getContacts(false);
        // The 2.1 name "Jones;Bob" is given as family then given name, and comes out as "Bob
        // Jones".
        assertEquals("Bob Jones", stored.get(1).getName());
        // Each imported contact takes the imported file's name as its source.
        assertEquals("friends.vcf", stored.get(0).getSource());

        File out = folder.newFile("out.vcf");
        List<VcfExporter.ExportResult> results = new ArrayList<>();
        // The export callback is expected to fire once, with EXPORT_OK.
        new VcfExporter().export(context, new FileOutputStream(out), stored, false, r -> { results.add(r); return Unit.INSTANCE; });
        assertEquals(asList(VcfExporter.ExportResult.EXPORT_OK), results);
        // Importing the exported file appends copies, so the stored list then holds four contacts:
        // the two originals first, then their copies.
        new VcfImporter(context).importContacts(out.getPath());
        List<String> summary = new ContactRepository(context).getContacts(false).stream()
                .map(c -> c.getName() + c.getPhoneNumbers() + c.getEmails() + c.getGroups()).collect(Collectors.toList());
        assertEquals("the exported copies equal the originals", summary.subList(0, 2), summary.subList(2, 4));
        // Both numbers, the email and the categories Family and Work must survive the round trip
        // in their order.
        assertEquals("Alice Smith[+1 555 0100, +1 555 0101][alice@example.org][Family, Work]", summary.get(0));
    }

    @Test
    public void badFilesAndStreamsFail() throws Exception {
        File junk = folder.newFile("junk.vcf");
        Files.writeString(junk.toPath(), "this is not a vcard\n");
        // A file with no vCard in it imports nothing and returns 0.
        assertEquals(0, new VcfImporter(context).importContacts(junk.getPath()));
        // A path that does not exist also returns 0 rather than throwing.
        assertEquals(0, new VcfImporter(context).importContacts(new File(folder.getRoot(), "missing.vcf").getPath()));

        // Every write throws, so the exporter fails at its first write.
        OutputStream broken = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        List<VcfExporter.ExportResult> results = new ArrayList<>();
        ArrayList<Contact> one = new ArrayList<>(asList(new Contact(0, 0, "Ann", "", new ArrayList<>(), new ArrayList<>(),
                false, new ArrayList<>(), Contact.SOURCE_APP)));
        new VcfExporter().export(context, broken, one, false, r -> { results.add(r); return Unit.INSTANCE; });
        // The failure is reported through the callback as a single EXPORT_FAIL instead of an
        // exception reaching the test.
        assertEquals(asList(VcfExporter.ExportResult.EXPORT_FAIL), results);
    }
}
