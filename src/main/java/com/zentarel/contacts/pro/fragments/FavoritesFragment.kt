/*
 * Reuses the contacts tab's row building, including the phone-number switch, but passes it only
 * the starred contacts and uses a star icon.
 */
package com.zentarel.contacts.pro.fragments

import android.content.Context
import android.util.AttributeSet
import com.zentarel.contacts.pro.models.Contact
import contact.contacts.mycontacts.R

/**
 * The starred contacts only.
 */
class FavoritesFragment(context: Context, attrs: AttributeSet? = null) : ContactsFragment(context, attrs) {
    override val iconId = R.drawable.ic_star_on_vector

    override fun makeRows(contacts: List<Contact>) = super.makeRows(contacts.filter { it.starred })
}
