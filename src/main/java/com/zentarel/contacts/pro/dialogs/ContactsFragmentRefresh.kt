/*
 * Shows a multi-choice dialog as soon as the object is built, with one item per source that
 * ContactRepository returns, ticked unless the source is in the stored ignored set. Ticking only
 * changes a local array. OK turns that array into the stored set, and Cancel leaves the stored set
 * as it was.
 */
package com.zentarel.contacts.pro.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zentarel.contacts.pro.extensions.AppPreferences
import com.zentarel.contacts.pro.repository.ContactRepository
import contact.contacts.mycontacts.R

/**
 * The filter: tick the contact sources whose contacts the lists show. The unticked ones are stored
 * as ignored, then [callback] runs.
 */
class ContactsFragmentRefresh(val activity: Activity, val callback: () -> Unit) {
    init {
        val prefs = AppPreferences.getInstance(activity)
        val sources = ContactRepository(activity).getContactSources()
        val ignored = prefs.ignoredContactSources
        // The array is indexed in step with sources, so OK can map each tick back to its source by
        // position. For example, sources [a, b] with b ignored start as [true, false].
        val checked = BooleanArray(sources.size) { !ignored.contains(sources[it]) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.filter)
            .setMultiChoiceItems(sources.map { sourceLabel(activity, it) }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.ok) { _, _ ->
                prefs.ignoredContactSources = sources.filterIndexed { index, _ -> !checked[index] }.toSet()
                callback()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
