/*
 * Converts each contact into a VCard with its name, numbers, emails and, if it has any groups, a
 * categories property. It counts the contacts whose conversion throws, then writes all converted
 * cards in one call. The callback runs on the calling thread before export returns.
 */
package com.zentarel.contacts.pro.helpers

import android.content.Context
import com.zentarel.contacts.pro.models.Contact
import contact.contacts.mycontacts.R
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Categories
import lib.shared.commons.extensions.ViewUtils
import java.io.OutputStream

/**
 * Writes contacts as vCard 3.0 to a stream.
 */
class VcfExporter {
    enum class ExportResult { EXPORT_OK, EXPORT_PARTIAL, EXPORT_FAIL }

    fun export(context: Context, outputStream: OutputStream?, contacts: ArrayList<Contact>, showExportingToast: Boolean,
               callback: (ExportResult) -> Unit) {
        // A null stream fails at once, before the exporting toast is shown.
        if (outputStream == null) {
            callback(ExportResult.EXPORT_FAIL)
            return
        }
        if (showExportingToast) {
            ViewUtils.showToast(context, R.string.exporting)
        }
        val cards = ArrayList<VCard>()
        var failed = 0
        for (contact in contacts) {
            try {
                cards.add(toVCard(contact))
            } catch (e: Exception) {
                failed++
            }
        }
        // use closes the stream even if writing throws, and a write error gives EXPORT_FAIL
        // whatever the counts. After a good write, 5 contacts with 2 failing give EXPORT_PARTIAL,
        // 5 failing give EXPORT_FAIL, and an empty list gives EXPORT_OK.
        val result = try {
            outputStream.use { Ezvcard.write(cards).version(VCardVersion.V3_0).go(it) }
            when {
                failed == 0 -> ExportResult.EXPORT_OK
                cards.isNotEmpty() -> ExportResult.EXPORT_PARTIAL
                else -> ExportResult.EXPORT_FAIL
            }
        } catch (e: Exception) {
            ExportResult.EXPORT_FAIL
        }
        callback(result)
    }

    private fun toVCard(contact: Contact) = VCard().apply {
        setFormattedName(contact.name)
        contact.phoneNumbers.forEach { addTelephoneNumber(it) }
        contact.emails.forEach { addEmail(it) }
        if (contact.groups.isNotEmpty()) {
            categories = Categories().apply { values.addAll(contact.groups) }
        }
    }
}
