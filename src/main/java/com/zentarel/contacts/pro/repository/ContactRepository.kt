/*
 * Maps Contact objects to rows of the contacts table and back. List fields are stored as JSON text
 * through Gson, starred is stored as 1 or 0, and the row id fills both rawId and contactId. Reads
 * go through the query helper ordered by id, and each call opens the database it needs from
 * ContactsDatabase.getInstance.
 */
package com.zentarel.contacts.pro.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentarel.contacts.pro.databases.ContactsDatabase
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_EMAILS
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_GROUPS
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_ID
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_NAME
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_PHONE_NUMBERS
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_PHOTO_URI
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_SOURCE
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.COL_STARRED
import com.zentarel.contacts.pro.databases.ContactsDatabase.Companion.TABLE_CONTACTS
import com.zentarel.contacts.pro.models.Contact

/**
 * Reads and writes the contacts of the app's store.
 */
class ContactRepository(context: Context) {
    private val database = ContactsDatabase.getInstance(context)
    private val gson = Gson()
    /**
     * The TypeToken makes Gson decode JSON arrays as ArrayList<String> rather than an untyped
     * list.
     */
    private val listType = object : TypeToken<ArrayList<String>>() {}.type

    fun getContacts(favoritesOnly: Boolean): ArrayList<Contact> {
        // Starred is stored as the integer 1, so the filter compares against "1". Without the
        // filter, every row is returned.
        val selection = if (favoritesOnly) "$COL_STARRED = ?" else null
        val args = if (favoritesOnly) arrayOf("1") else null
        return query(selection, args)
    }

    fun getContact(id: Int): Contact? = query("$COL_ID = ?", arrayOf(id.toString())).firstOrNull()

    /**
     * Stores a new contact and returns its id.
     */
    fun insertContact(contact: Contact): Int {
        // The id that insert returns, which is -1 if no row was added, is written into both id
        // fields of the passed contact and is also returned. The caller's object then carries the
        // same ids that getContacts gives for that row.
        val id = database.writableDatabase.insert(TABLE_CONTACTS, null, toValues(contact)).toInt()
        contact.rawId = id
        contact.contactId = id
        return id
    }

    fun updateContact(contact: Contact): Boolean {
        // Returns true only when at least one row with this rawId was changed.
        return database.writableDatabase.update(TABLE_CONTACTS, toValues(contact), "$COL_ID = ?", arrayOf(contact.rawId.toString())) > 0
    }

    fun getContactSources(): ArrayList<String> {
        val sources = ArrayList<String>()
        // This is a distinct query on the source column, ordered by that column, so each source
        // appears once, in order. For example, rows phone, b.vcf and phone give [b.vcf, phone].
        database.readableDatabase.query(true, TABLE_CONTACTS, arrayOf(COL_SOURCE), null, null, null, null, COL_SOURCE, null).use {
            while (it.moveToNext()) {
                sources.add(it.getString(0))
            }
        }
        return sources
    }

    private fun query(selection: String?, args: Array<String>?): ArrayList<Contact> {
        val contacts = ArrayList<Contact>()
        database.readableDatabase.query(TABLE_CONTACTS, null, selection, args, null, null, COL_ID).use {
            while (it.moveToNext()) {
                contacts.add(toContact(it))
            }
        }
        return contacts
    }

    private fun toValues(contact: Contact) = ContentValues().apply {
        put(COL_NAME, contact.name)
        put(COL_PHOTO_URI, contact.photoUri)
        put(COL_PHONE_NUMBERS, gson.toJson(contact.phoneNumbers))
        put(COL_EMAILS, gson.toJson(contact.emails))
        put(COL_STARRED, if (contact.starred) 1 else 0)
        put(COL_GROUPS, gson.toJson(contact.groups))
        put(COL_SOURCE, contact.source)
    }

    private fun toContact(cursor: Cursor): Contact {
        // The one row id fills both rawId and contactId. Null photo and source columns fall back
        // to an empty string and SOURCE_APP, which match Contact's defaults.
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
        return Contact(
            id, id,
            cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)),
            cursor.getString(cursor.getColumnIndexOrThrow(COL_PHOTO_URI)) ?: "",
            readList(cursor, COL_PHONE_NUMBERS),
            readList(cursor, COL_EMAILS),
            cursor.getInt(cursor.getColumnIndexOrThrow(COL_STARRED)) == 1,
            readList(cursor, COL_GROUPS),
            cursor.getString(cursor.getColumnIndexOrThrow(COL_SOURCE)) ?: Contact.SOURCE_APP
        )
    }

    private fun readList(cursor: Cursor, column: String): ArrayList<String> {
        // A null column gives an empty list rather than null. Non-null text is parsed as a JSON
        // string array, which is the form toValues writes.
        val json = cursor.getString(cursor.getColumnIndexOrThrow(column)) ?: return ArrayList()
        return gson.fromJson(json, listType)
    }
}
