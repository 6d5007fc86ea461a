package com.zentarel.contacts.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.zentarel.contacts.pro.contentproviders.MyContactsContentProvider;
import com.zentarel.contacts.pro.databases.ContactsDatabase;
import com.zentarel.contacts.pro.models.Contact;
import com.zentarel.contacts.pro.repository.ContactRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Android would do and Robolectric does not: the manifest's providers, the
 * granted permissions, and a clean stop between runs.
 */
public final class TestHost {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TestHost() {
    }

    /**
     * Resets the static state AndroidX keeps between tests, then sets up both providers. The
     * application must be an App, or the closing cast throws ClassCastException.
     */
    public static App start(boolean grantPermissions) throws Exception {
        // Clearing AppInitializer's singleton makes InitializationProvider run the initializers
        // again, rather than find them already run by an earlier test.
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A new process starts with no activity started: the static ProcessLifecycleOwner's counts
        // are reset, as a fresh process would have them.
        Object process = ProcessLifecycleOwner.get();
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both "Sent" flags true and both counters 0 mean pause and stop count as already
            // sent, as in a process with no activity started.
            field.set(process, name.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "contact.contacts.mycontacts.androidx-startup");
        Robolectric.setupContentProvider(MyContactsContentProvider.class, "contact.contacts.mycontacts.provider");
        Application app = RuntimeEnvironment.getApplication();
        if (grantPermissions) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return (App) app;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, and lets background loads finish, until
     * the condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds give at most 10 s of looper clock and about 2 s of real sleep. Returns false
        // if the condition never held.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Real time for background threads, which advancing the looper clock does not run.
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Stores a contact: phone numbers and groups as given, source "test.vcf".
     */
    public static Contact store(String name, boolean starred, List<String> phones, List<String> groups) {
        // The caller's lists are copied, so changing them later does not reach the contact.
        Contact contact = new Contact(0, 0, name, "", new ArrayList<>(phones), new ArrayList<>(), starred,
                new ArrayList<>(groups), "test.vcf");
        new ContactRepository(RuntimeEnvironment.getApplication()).insertContact(contact);
        return contact;
    }

    public static void stop(ActivityController<?>... controllers) {
        for (ActivityController<?> controller : controllers) {
            // Null controllers and already destroyed activities are skipped, so stop() is safe to
            // call twice.
            if (controller != null && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ContactsDatabase.releaseInstance();
    }
}
