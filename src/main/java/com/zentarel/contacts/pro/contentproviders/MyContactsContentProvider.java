/*
 * Serves the app's contacts to other apps through a read-only content provider. Only query returns
 * data: it reads contacts from ContactRepository and copies them into an in-memory MatrixCursor
 * with five columns. The other operations change nothing and return fixed values.
 */
package com.zentarel.contacts.pro.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zentarel.contacts.pro.extensions.AppPreferences;
import com.zentarel.contacts.pro.models.Contact;
import com.zentarel.contacts.pro.repository.ContactRepository;

public final class MyContactsContentProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 1;
    }

    // Exposes contacts only when the provider is enabled in the app settings;
    // the "favorites_only" selection limits the result to favorites.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getContext() is null until the provider is attached, so the method returns no cursor
        // instead of failing.
        if (getContext() == null) {
            return null;
        }
        Context context = getContext();
        if (AppPreferences.getInstance(context).isProviderEnabled()) {
            String[] columns = {"raw_id", "contact_id", "name", "photo_uri", "phone_numbers"};
            MatrixCursor matrixCursor = new MatrixCursor(columns);
            Context repositoryContext = getContext();
            // Any selection other than exactly "favorites_only", including null, requests every
            // contact. Projection, selectionArgs and sortOrder are not used.
            for (Contact contact : new ContactRepository(repositoryContext).getContacts("favorites_only".equals(selection))) {
                // A cursor cell holds a single value, so the phone number list is stored as one
                // JSON string that clients must parse. A new Gson is built for each contact.
                String phoneNumbersJson = new com.google.gson.Gson().toJson(contact.getPhoneNumbers());
                matrixCursor.newRow().add(columns[0], Integer.valueOf(contact.getRawId())).add(columns[1], Integer.valueOf(contact.getContactId())).add(columns[2], contact.getName()).add(columns[3], contact.getPhotoUri()).add(columns[4], phoneNumbersJson);
            }
            return matrixCursor;
        }
        // When the setting is off, callers get null rather than an empty cursor.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }
}
