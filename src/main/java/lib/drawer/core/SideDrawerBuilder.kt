/*
 * Builds a side drawer around an activity's existing content. build moves every view under the
 * content root into a new FrameLayout and makes that the DrawerLayout's first child. It then adds
 * the configured view as the drawer panel and attaches the DrawerLayout back under the root. The
 * setters return the builder for chaining. setActivity and setContentView must come before build,
 * because both fields are lateinit.
 */
package lib.drawer.core

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Wraps the activity's content in a DrawerLayout with the given view as the drawer.
 */
class SideDrawerBuilder {
    private lateinit var activity: Activity
    private lateinit var contentView: View
    private var fitsSystemWindows = false
    private var topOffset = -1
    private var revealWidth = 300
    private var gravity = Gravity.START

    fun setActivity(activity: Activity) = apply { this.activity = activity }

    fun setFitsSystemWindows(fits: Boolean) = apply { fitsSystemWindows = fits }

    /**
     * The drawer's distance from the top in dp; -1 for none.
     */
    fun setTopOffset(offset: Int) = apply { topOffset = offset }

    fun setContentView(view: View) = apply { contentView = view }

    /**
     * The drawer's width in dp.
     */
    fun setRevealWidth(width: Int) = apply { revealWidth = width }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun build(): SideDrawer {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val content = FrameLayout(activity)
        // Always takes index 0, because each removal shifts the rest down. A view must leave its
        // old parent before addView accepts it.
        while (root.childCount > 0) {
            val child = root.getChildAt(0)
            root.removeViewAt(0)
            content.addView(child)
        }
        val density = activity.resources.displayMetrics.density
        val drawerLayout = DrawerLayout(activity)
        drawerLayout.fitsSystemWindows = fitsSystemWindows
        drawerLayout.addView(content, DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Converts the width from dp to pixels: 300 dp at density 2.0 gives 600 px, and toInt
        // drops any fraction. The gravity in these params marks this child as the drawer.
        val params = DrawerLayout.LayoutParams((revealWidth * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT, gravity)
        // Any negative offset, not only -1, leaves the top margin at 0.
        if (topOffset >= 0) {
            params.topMargin = (topOffset * density).toInt()
        }
        drawerLayout.addView(contentView, params)
        root.addView(drawerLayout)
        return SideDrawer(drawerLayout, gravity)
    }
}
