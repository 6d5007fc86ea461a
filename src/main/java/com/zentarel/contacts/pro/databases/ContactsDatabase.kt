/*
 * SQLite helper for the single contacts table, shared as one process-wide instance. getInstance
 * creates it on first use from the application context. releaseInstance closes it, and the next
 * getInstance opens a fresh one.
 */
package com.zentarel.contacts.pro.databases

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's contacts store. Lists (phone numbers, e-mails, groups) are kept as JSON arrays.
 */
class ContactsDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file is first created. AUTOINCREMENT ids start at 1 and are
        // not reused after deletes.
        db.execSQL(
            "CREATE TABLE $TABLE_CONTACTS ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COL_NAME TEXT NOT NULL, " +
                "$COL_PHOTO_URI TEXT, $COL_PHONE_NUMBERS TEXT, $COL_EMAILS TEXT, $COL_STARRED INTEGER DEFAULT 0, " +
                "$COL_GROUPS TEXT, $COL_SOURCE TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        const val DB_NAME = "contacts.db"
        const val DB_VERSION = 1
        const val TABLE_CONTACTS = "contacts"
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_PHOTO_URI = "photo_uri"
        const val COL_PHONE_NUMBERS = "phone_numbers"
        const val COL_EMAILS = "emails"
        const val COL_STARRED = "starred"
        const val COL_GROUPS = "groups"
        const val COL_SOURCE = "source"

        private var instance: ContactsDatabase? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ContactsDatabase {
            // Synchronized so two threads racing on first use cannot build two helpers.
            return instance ?: ContactsDatabase(context).also { instance = it }
        }

        @JvmStatic
        @Synchronized
        fun releaseInstance() {
            // Callers must not keep the old helper after this, because its database is closed.
            instance?.close()
            instance = null
        }
    }
}
