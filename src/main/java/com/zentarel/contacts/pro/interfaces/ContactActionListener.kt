package com.zentarel.contacts.pro.interfaces

import com.zentarel.contacts.pro.models.Contact

/**
 * Implemented by the context that hosts the tab pages. Rows cast to this type on a click.
 */
interface ContactActionListener {
    fun onContactClicked(contact: Contact)

    /**
     * Reloads the tabs named by [flags]: 1 contacts, 2 favorites, 8 groups.
     */
    fun refreshContacts(flags: Int)
}
