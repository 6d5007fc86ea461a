/*
 * Inflates the export layout, fills in the folder label, adds a ticked checkbox per contact source
 * and prefills the name field with the localized contacts string. The OK listener is attached
 * after show(), so a click with a blank name only raises a toast and leaves the dialog open. A
 * valid click closes the dialog before the callback runs.
 */
package com.zentarel.contacts.pro.dialogs

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zentarel.contacts.pro.repository.ContactRepository
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.ViewUtils
import java.io.File

/**
 * Asks for the export file's name (in [folder], shown unless [hidePath]) and the contact sources to
 * export; hands back the file and the unticked sources. An empty name is refused.
 */
class VcfExportDialog(val activity: Activity, val folder: String, val hidePath: Boolean,
                      val callback: (file: File, ignoredContactSources: HashSet<String>) -> Unit) {
    init {
        val view = activity.layoutInflater.inflate(R.layout.dialog_export_vcf, null)
        val nameField = view.findViewById<EditText>(R.id.export_file_name)
        view.findViewById<TextView>(R.id.export_folder).apply {
            text = folder
            visibility = if (hidePath) View.GONE else View.VISIBLE
        }
        val sourcesHolder = view.findViewById<LinearLayout>(R.id.export_sources_holder)
        // Each checkbox is keyed by its raw source string while it displays the label from
        // sourceLabel. The unticked keys handed back are therefore stored source values, not
        // labels.
        val boxes = ContactRepository(activity).getContactSources().associateWith { source ->
            CheckBox(activity).apply {
                text = sourceLabel(activity, source)
                isChecked = true
                sourcesHolder.addView(this)
            }
        }
        nameField.setText(activity.getString(R.string.contacts))
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.export_contacts_to_vcf)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .show()
        // Replacing the positive button's listener after show() takes the place of the builder's
        // automatic dismiss, so the dialog closes only through the explicit dismiss below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = nameField.text.toString().trim()
            if (name.isEmpty()) {
                ViewUtils.showToast(activity, R.string.empty_name)
            } else {
                dialog.dismiss()
                // The name is trimmed and .vcf is appended; for example, "  Work " in folder /x
                // gives /x/Work.vcf.
                callback(File(folder, "$name.vcf"), HashSet(boxes.filterValues { !it.isChecked }.keys))
            }
        }
    }
}
