/*
 * Drawable helpers: tinting with an SRC_IN color filter, loading and tinting by resource id, and
 * drawing into a new bitmap.
 */
package lib.shared.commons.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

object ResourceUtils {
    @JvmStatic
    fun getColoredDrawable(resources: Resources, drawableId: Int, color: Int): Drawable {
        // mutate keeps the tint from reaching other drawables loaded from the same resource.
        val drawable = resources.getDrawable(drawableId, null).mutate()
        tint(drawable, color)
        return drawable
    }

    @JvmStatic
    fun tint(drawable: Drawable, color: Int) {
        drawable.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun toBitmap(drawable: Drawable): Bitmap {
        // Drawables with no intrinsic size report -1. Clamping to 1 gives a 1x1 bitmap instead of
        // an exception from createBitmap.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
