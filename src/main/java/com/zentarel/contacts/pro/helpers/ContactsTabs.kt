package com.zentarel.contacts.pro.helpers

/**
 * The main screen's tabs as bits of the visible-tabs mask: contacts, favorites, groups.
 */
object ContactsTabs {
    const val TAB_CONTACTS = 1
    const val TAB_FAVORITES = 2
    /**
     * Bit 4 is unused. The three bits sum to 11, the default visible-tabs mask.
     */
    const val TAB_GROUPS = 8

    fun indices() = arrayListOf(TAB_CONTACTS, TAB_FAVORITES, TAB_GROUPS)
}
