package lib.drawer.core

import androidx.drawerlayout.widget.DrawerLayout

/**
 * A side drawer over the activity's content.
 */
class SideDrawer(val drawerLayout: DrawerLayout, private val gravity: Int) {
    /**
     * Read from the layout on each call, for the drawer at this gravity.
     */
    val isOpen: Boolean
        get() = drawerLayout.isDrawerOpen(gravity)

    fun open() = drawerLayout.openDrawer(gravity)

    fun close() = drawerLayout.closeDrawer(gravity)
}
