/*
 * Opens the edit screen by starting EditContactActivity with the contact's contactId passed as the
 * EditContactActivity.CONTACT_ID extra.
 */
package com.zentarel.contacts.pro.extensions

import android.app.Activity
import android.content.Intent
import com.zentarel.contacts.pro.activities.EditContactActivity
import com.zentarel.contacts.pro.models.Contact

object ContactOpener {
    fun open(activity: Activity, contact: Contact) {
        activity.startActivity(Intent(activity, EditContactActivity::class.java).putExtra(EditContactActivity.CONTACT_ID, contact.contactId))
    }
}
