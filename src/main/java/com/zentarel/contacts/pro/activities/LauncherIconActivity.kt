/*
 * Supplies BaseActivity with the launcher icon list and launcher name, and gives subclasses
 * helpers that pull an email address or phone number out of an incoming Intent and build a
 * contact-type icon tinted with the saved text color. The helpers keep no state, so subclasses may
 * call them in any order.
 */
package com.zentarel.contacts.pro.activities

import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import com.zentarel.commons.activities.BaseActivity
import com.zentarel.contacts.pro.extensions.AppPreferences
import contact.contacts.mycontacts.R
import lib.shared.commons.extensions.ResourceUtils

open class LauncherIconActivity : BaseActivity() {

    /**
     * Nineteen mipmap icon variants, handed to BaseActivity in this fixed order.
     */
    override fun getAppIconIds() = arrayListOf(
        R.mipmap.ic_launcher_red,
        R.mipmap.ic_launcher_pink,
        R.mipmap.ic_launcher_purple,
        R.mipmap.ic_launcher_deep_purple,
        R.mipmap.ic_launcher_indigo,
        R.mipmap.ic_launcher_blue,
        R.mipmap.ic_launcher_light_blue,
        R.mipmap.ic_launcher_cyan,
        R.mipmap.ic_launcher_teal,
        R.mipmap.ic_launcher_green,
        R.mipmap.ic_launcher_light_green,
        R.mipmap.ic_launcher_lime,
        R.mipmap.ic_launcher_yellow,
        R.mipmap.ic_launcher_amber,
        R.mipmap.ic_launcher,
        R.mipmap.ic_launcher_deep_orange,
        R.mipmap.ic_launcher_brown,
        R.mipmap.ic_launcher_blue_grey,
        R.mipmap.ic_launcher_grey_black
    )

    override fun getAppLauncherName() = getString(R.string.app_launcher_name)

    protected fun getEmailFromIntent(intent: Intent): String? {

        return if (intent.dataString?.startsWith("mailto:") == true) {
            val email = intent.dataString!!.substringAfter("mailto:")
            Uri.decode(email.trim())
        } else {
            null
        }
    }

    protected fun getPhoneFromIntent(intent: Intent): String? {
        // A phone extra wins even when its value is null, and in that case the data extra is never
        // checked.
        if (intent.extras?.containsKey("phone") == true) {
            return intent.getStringExtra("phone")
        }

        if (intent.extras?.containsKey("data") == true) {
            // Expects data to be a list whose first item is a ContentValues holding data1; a
            // missing value, an empty list, another type or a missing key each end in null.
            val extras = intent.extras!!.get("data") ?: return null

            val list = extras as? ArrayList<*> ?: return null
            val first = list.firstOrNull() ?: return null
            val contentValues = first as? ContentValues ?: return null
            if (contentValues.containsKey("data1")) {
                return contentValues.getAsString("data1")
            }
        }

        return null
    }

    protected fun getTypeDrawable(type: Int): Drawable {
        // 0 gives the person icon, 1 the star, and every other value, negatives included, the
        // group icon.
        val drawable = when (type) {
            0 -> R.drawable.ic_person_vector
            1 -> R.drawable.ic_star_on_vector
            else -> R.drawable.ic_people_vector
        }
        return ResourceUtils.getColoredDrawable(resources, drawable, AppPreferences.getInstance(this).textColor)
    }
}
