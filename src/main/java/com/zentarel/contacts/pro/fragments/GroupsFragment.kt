/*
 * Turns contacts into one row per group name.
 */
package com.zentarel.contacts.pro.fragments

import android.content.Context
import android.util.AttributeSet
import com.zentarel.contacts.pro.models.Contact
import contact.contacts.mycontacts.R

/**
 * The contacts' group names, each with its number of members.
 */
class GroupsFragment(context: Context, attrs: AttributeSet? = null) : BaseFragment(context, attrs) {
    override val iconId = R.drawable.ic_people_vector

    /**
     * Each contact's groups are de-duplicated before counting, so groups [Work, Work] and [Work,
     * Home] give Home 1, then Work 2, because the totals are sorted by name.
     */
    override fun makeRows(contacts: List<Contact>) = contacts.flatMap { it.groups.distinct() }
        .groupingBy { it }.eachCount().toSortedMap(String.CASE_INSENSITIVE_ORDER)
        .map { (group, count) -> Row(group, context.getString(R.string.group_members, count), null) }
}
