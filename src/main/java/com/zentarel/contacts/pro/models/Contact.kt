package com.zentarel.contacts.pro.models

/**
 * A contact of the app's own store. [source] tells where it came from: [SOURCE_APP] for contacts
 * made in the app, else the name of the VCF file it was imported from.
 */
data class Contact(
    var rawId: Int,
    var contactId: Int,
    var name: String,
    var photoUri: String = "",
    var phoneNumbers: ArrayList<String> = ArrayList(),
    var emails: ArrayList<String> = ArrayList(),
    var starred: Boolean = false,
    var groups: ArrayList<String> = ArrayList(),
    var source: String = SOURCE_APP
) {
    companion object {
        /**
         * This is also the fallback for a stored row without a source. The filter and export lists
         * show it as phone storage.
         */
        const val SOURCE_APP = "phone"
    }
}
