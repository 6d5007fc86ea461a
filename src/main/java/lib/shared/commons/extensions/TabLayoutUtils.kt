/*
 * Adds a listener that forwards tab selection and unselection to the two lambdas and ignores
 * reselection. Each call adds another listener rather than replacing the last one.
 */
package lib.shared.commons.extensions

import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {
    fun setupSelectedTabs(tabLayout: TabLayout, onUnselected: (TabLayout.Tab) -> Unit, onSelected: (TabLayout.Tab) -> Unit) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab)

            override fun onTabUnselected(tab: TabLayout.Tab) = onUnselected(tab)

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
