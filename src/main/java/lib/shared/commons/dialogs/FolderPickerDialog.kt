/*
 * Opens at the external storage root on construction and shows a list dialog of subfolders and
 * .vcf files. Choosing a folder opens a new dialog for it, and choosing a file passes the file's
 * absolute path to the callback.
 */
package lib.shared.commons.dialogs

import android.app.Activity
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import contact.contacts.mycontacts.R
import java.io.File

/**
 * Browses the storage's folders; picking a .vcf file hands its path back.
 */
class FolderPickerDialog(val activity: Activity, val callback: (String) -> Unit) {
    init {
        show(Environment.getExternalStorageDirectory())
    }

    private fun show(folder: File) {
        // listFiles gives null when the folder cannot be listed, which shows as an empty list. The
        // extension check ignores case.
        val entries = (folder.listFiles() ?: emptyArray())
            .filter { it.isDirectory || it.name.endsWith(".vcf", true) }
            .sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
        val parent = folder.parentFile
        val names = (if (parent != null) listOf("..") else emptyList()) + entries.map { if (it.isDirectory) it.name + "/" else it.name }
        AlertDialog.Builder(activity)
            .setTitle(R.string.select_file)
            .setItems(names.toTypedArray()) { _, which ->
                val picked = if (parent != null) (if (which == 0) parent else entries[which - 1]) else entries[which]
                if (picked.isDirectory) show(picked) else callback(picked.absolutePath)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
