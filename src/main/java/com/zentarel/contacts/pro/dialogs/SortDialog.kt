/*
 * Shows a single-choice dialog of ascending and descending as soon as the object is built, with
 * the stored order preselected. Choosing an item closes the dialog at once, so there is no OK
 * button. Choosing the order that is already stored writes nothing and calls nothing.
 */
package com.zentarel.contacts.pro.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zentarel.contacts.pro.extensions.AppPreferences
import contact.contacts.mycontacts.R

/**
 * Picks the order the lists are sorted by name in; a changed order is stored, then [callback] runs.
 */
class SortDialog(val activity: Activity, val callback: () -> Unit) {
    init {
        val prefs = AppPreferences.getInstance(activity)
        val options = arrayOf(activity.getString(R.string.ascending), activity.getString(R.string.descending))
        // The orders array runs parallel to options, so a list position maps to a stored constant.
        // A stored value in neither slot gives indexOf -1, which leaves no item preselected.
        val orders = intArrayOf(AppPreferences.SORT_ASCENDING, AppPreferences.SORT_DESCENDING)
        AlertDialog.Builder(activity)
            .setTitle(R.string.sort_by)
            .setSingleChoiceItems(options, orders.indexOf(prefs.sorting)) { dialog, which ->
                dialog.dismiss()
                if (prefs.sorting != orders[which]) {
                    prefs.sorting = orders[which]
                    callback()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
