/*
 * View helpers: a one-shot callback after the next layout pass, and a toggle between visible and
 * gone.
 */
package lib.shared.commons.extensions

import android.view.View
import android.view.ViewTreeObserver

object ViewAnimUtils {
    /**
     * Runs [callback] once, after the view's next layout.
     */
    fun postLayoutSetup(view: View, callback: () -> Unit) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before the callback runs, so a layout that the callback
                // triggers cannot run it again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback()
            }
        })
    }

    fun setVisible(view: View, visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden view takes no space in its layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hide(view: View) = setVisible(view, false)
}
