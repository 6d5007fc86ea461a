package com.zentarel.contacts.pro.dialogs

import android.content.Context
import com.zentarel.contacts.pro.models.Contact
import contact.contacts.mycontacts.R

/**
 * The name a contact source is shown under.
 */
fun sourceLabel(context: Context, source: String): String =
    if (source == Contact.SOURCE_APP) context.getString(R.string.phone_storage) else source
