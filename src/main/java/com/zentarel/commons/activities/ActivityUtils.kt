package com.zentarel.commons.activities

import android.app.Activity
import android.graphics.Color
import android.view.Menu
import lib.shared.commons.extensions.ResourceUtils

object ActivityUtils {
    /**
     * Tints the menu's icons to stand out on the action bar.
     */
    fun setupMenuTint(activity: Activity, menu: Menu) {
        for (i in 0 until menu.size()) {
            // Items without an icon are skipped, so text-only items keep their look.
            menu.getItem(i).icon?.let { ResourceUtils.tint(it, Color.WHITE) }
        }
    }
}
