/*
 * Pager adapter that builds one page view per visible tab, keeping the order of the given tab
 * list. The mask is applied once at construction, so a change in visible tabs needs a new adapter.
 */
package com.zentarel.contacts.pro.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zentarel.contacts.pro.fragments.ContactsFragment
import com.zentarel.contacts.pro.fragments.FavoritesFragment
import com.zentarel.contacts.pro.fragments.GroupsFragment
import com.zentarel.contacts.pro.helpers.ContactsTabs
import contact.contacts.mycontacts.R

/**
 * One page for each tab of [tabs] whose bit is set in [visibleMask].
 */
class ContactsPagerAdapter(val activity: Activity, tabs: ArrayList<Int>, visibleMask: Int) : PagerAdapter() {
    private val visibleTabs = tabs.filter { (it and visibleMask) != 0 }

    override fun getCount() = visibleTabs.size

    /**
     * Pages are their own keys: instantiateItem returns the view it adds.
     */
    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Any tab value other than contacts and favorites gets the groups page. Each page gets a
        // fixed view id.
        val page = when (visibleTabs[position]) {
            ContactsTabs.TAB_CONTACTS -> ContactsFragment(activity).apply { id = R.id.contacts_fragment }
            ContactsTabs.TAB_FAVORITES -> FavoritesFragment(activity).apply { id = R.id.favorites_fragment }
            else -> GroupsFragment(activity).apply { id = R.id.groups_fragment }
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
