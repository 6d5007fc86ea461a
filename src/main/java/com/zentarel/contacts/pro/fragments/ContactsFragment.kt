package com.zentarel.contacts.pro.fragments

import android.content.Context
import android.util.AttributeSet
import com.zentarel.contacts.pro.models.Contact
import contact.contacts.mycontacts.R

/**
 * Every contact, with its phone numbers when the setting is on.
 */
open class ContactsFragment(context: Context, attrs: AttributeSet? = null) : BaseFragment(context, attrs) {
    override val iconId = R.drawable.ic_person_vector

    override fun makeRows(contacts: List<Contact>) = contacts.map {
        // Numbers are joined as "a, b". With the setting off the detail is empty, so the second
        // line is hidden and numbers are not searched.
        Row(it.name, if (showPhoneNumbers) it.phoneNumbers.joinToString(", ") else "", it)
    }
}
