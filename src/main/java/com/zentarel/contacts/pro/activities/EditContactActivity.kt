/*
 * Edit screen for one contact. onCreate loads it from ContactRepository when a positive id
 * arrives, else prefills number and e-mail from the intent, and save() writes the form back. Lists
 * are shown joined by commas and read back split on commas, and whether a contact was loaded
 * decides between insert and update.
 */
package com.zentarel.contacts.pro.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.zentarel.contacts.pro.models.Contact
import com.zentarel.contacts.pro.repository.ContactRepository
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.ViewUtils

/**
 * Shows and saves one contact: the one whose id is passed in [CONTACT_ID], else a new one,
 * prefilled from the intent's phone number or e-mail address.
 */
class EditContactActivity : LauncherIconActivity() {
    private var contact: Contact? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact)
        val id = intent.getIntExtra(CONTACT_ID, 0)
        // An id of zero, missing or negative means a new contact. If the repository returns null
        // for a positive id, the screen also treats it as new and save() inserts.
        contact = if (id > 0) ContactRepository(this).getContact(id) else null
        contact?.let {
            field(R.id.contact_name).setText(it.name)
            field(R.id.contact_number).setText(it.phoneNumbers.joinToString(", "))
            field(R.id.contact_email).setText(it.emails.joinToString(", "))
            field(R.id.contact_groups).setText(it.groups.joinToString(", "))
            findViewById<CheckBox>(R.id.contact_favorite).isChecked = it.starred
        } ?: run {
            field(R.id.contact_number).setText(getPhoneFromIntent(intent) ?: "")
            field(R.id.contact_email).setText(getEmailFromIntent(intent) ?: "")
        }
        findViewById<Button>(R.id.contact_save).setOnClickListener { save() }
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    /**
     * Splits on commas, trims and drops blanks: "a, ,b" gives [a, b], and an empty field gives an
     * empty list.
     */
    private fun list(id: Int) = ArrayList(field(id).text.split(",").map { it.trim() }.filter { it.isNotEmpty() })

    private fun save() {
        val name = field(R.id.contact_name).text.toString().trim()
        // A blank name keeps the screen open with a toast, and nothing is written.
        if (name.isEmpty()) {
            ViewUtils.showToast(this, R.string.empty_name)
            return
        }
        // An existing contact is changed in place, so the null check below still tells insert from
        // update.
        val edited = (contact ?: Contact(0, 0, name)).apply {
            this.name = name
            phoneNumbers = list(R.id.contact_number)
            emails = list(R.id.contact_email)
            groups = list(R.id.contact_groups)
            starred = findViewById<CheckBox>(R.id.contact_favorite).isChecked
        }
        val repository = ContactRepository(this)
        if (contact == null) repository.insertContact(edited) else repository.updateContact(edited)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val CONTACT_ID = "contact_id"
    }
}
