package com.zentarel.contacts.pro.helpers

import android.content.Context
import com.zentarel.contacts.pro.models.Contact
import com.zentarel.contacts.pro.repository.ContactRepository
import ezvcard.Ezvcard
import ezvcard.VCard
import java.io.File

/**
 * Reads a VCF file into the app's store; each contact's source is the file's name.
 */
class VcfImporter(val context: Context) {

    /**
     * Returns how many contacts were stored: 0 for a file with none, or one that cannot be read.
     */
    fun importContacts(path: String): Int {
        val file = File(path)
        val cards = try {
            // Any read or parse error returns 0 for the whole file, and nothing is stored.
            file.inputStream().use { Ezvcard.parse(it).all() }
        } catch (e: Exception) {
            return 0
        }
        val repository = ContactRepository(context)
        var imported = 0
        for (card in cards) {
            // Cards without a usable name are skipped and not counted.
            val contact = toContact(card, file.name) ?: continue
            repository.insertContact(contact)
            imported++
        }
        return imported
    }

    private fun toContact(card: VCard, source: String): Contact? {
        val structured = card.structuredName
        // The formatted name is used first. Otherwise given and family names are joined by a
        // space, e.g. "Ann" and "Lee" give "Ann Lee".
        val name = card.formattedName?.value?.trim()?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(structured?.given, structured?.family).joinToString(" ").trim()
        if (name.isEmpty()) {
            return null
        }
        // The number comes from the text or else from a tel URI. A card entry with neither is
        // dropped.
        val phones = card.telephoneNumbers.mapNotNull { it.text ?: it.uri?.number }
        val emails = card.emails.mapNotNull { it.value }
        val groups = card.categoriesList.flatMap { it.values }
        // Ids stay 0 until insertContact sets them. Files with the same name share one source.
        return Contact(0, 0, name, "", ArrayList(phones), ArrayList(emails), false, ArrayList(groups), source)
    }
}
