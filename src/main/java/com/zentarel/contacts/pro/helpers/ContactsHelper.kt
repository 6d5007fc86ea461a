package com.zentarel.contacts.pro.helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zentarel.contacts.pro.extensions.AppPreferences
import com.zentarel.contacts.pro.models.Contact
import com.zentarel.contacts.pro.repository.ContactRepository

/**
 * Loads contacts from the app's store off the main thread and hands them back on it.
 */
class ContactsHelper(val context: Context) {

    /**
     * The contacts the lists show: sorted by the stored order, without the stored ignored sources.
     */
    fun load(callback: (ArrayList<Contact>) -> Unit) {
        collectContacts(true, AppPreferences.getInstance(context).ignoredContactSources, callback)
    }

    fun collectContacts(applySortOrder: Boolean, ignoredSources: Set<String>, callback: (ArrayList<Contact>) -> Unit) {
        // The order is read on the calling thread, before the load starts, so a change made
        // afterwards does not affect this load.
        val sorting = AppPreferences.getInstance(context).sorting
        Thread {
            // This loads all contacts, not favorites only. Ignored sources are removed before any
            // sorting.
            val contacts = ContactRepository(context).getContacts(false).filterNot { ignoredSources.contains(it.source) }
            val result = if (!applySortOrder) contacts else {
                // Names are compared ignoring case. Descending is the ascending list reversed.
                val byName = contacts.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                if (sorting == AppPreferences.SORT_DESCENDING) byName.reversed() else byName
            }
            // The callback always runs on the main thread, so it may touch views.
            Handler(Looper.getMainLooper()).post { callback(ArrayList(result)) }
        }.start()
    }
}
