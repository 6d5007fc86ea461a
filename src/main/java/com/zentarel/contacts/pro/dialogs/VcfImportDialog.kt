/*
 * Asks for confirmation, naming only the file, not its folder. On OK it runs VcfImporter inside
 * the click handler, toasts either the imported count or a no-entries message, and then calls the
 * callback. Cancel neither imports nor calls the callback.
 */
package com.zentarel.contacts.pro.dialogs

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zentarel.contacts.pro.helpers.VcfImporter
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.ViewUtils
import java.io.File

/**
 * Asks before importing the VCF file at [path]; [callback] is told whether any contact was imported.
 */
class VcfImportDialog(val activity: Activity, val path: String, val callback: (imported: Boolean) -> Unit) {
    init {
        AlertDialog.Builder(activity)
            .setTitle(R.string.import_contacts_from_vcf)
            .setMessage(activity.getString(R.string.import_contacts_question, File(path).name))
            .setPositiveButton(R.string.ok) { _, _ ->
                val count = VcfImporter(activity).importContacts(path)
                // The importer returns 0 both for a file without contacts and for one it cannot
                // read, so both cases show the same message and report false.
                if (count > 0) {
                    Toast.makeText(activity, activity.getString(R.string.importing_successful, count), Toast.LENGTH_SHORT).show()
                } else {
                    ViewUtils.showToast(activity, R.string.no_entries_for_importing)
                }
                callback(count > 0)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
