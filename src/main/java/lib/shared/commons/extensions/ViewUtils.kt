/*
 * UI helpers built on the app preferences: a consent dialog that records the answer, error and
 * short toasts, colors read from preferences, a theme refresh by recreating the activity, and the
 * shortcut service lookup.
 */
package lib.shared.commons.extensions

import android.app.Activity
import android.content.Context
import android.content.pm.ShortcutManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zentarel.contacts.pro.extensions.AppPreferences
import contact.contacts.mycontacts.R

object ViewUtils {
    @JvmStatic
    fun getPreferences(context: Context): AppPreferences = AppPreferences.getInstance(context)

    /**
     * True until the user has answered the consent dialog once.
     */
    fun isConsentRequired(context: Context) = !getPreferences(context).isConsentAnswered

    /**
     * Asks for consent; agreeing hands back the preferences, declining hands back null. Either
     * answer is stored.
     */
    fun requestConsent(activity: Activity, callback: (AppPreferences?) -> Unit) {
        val prefs = getPreferences(activity)
        // The dialog is not cancelable, so back or an outside tap cannot close it and only the two
        // buttons end it. Both buttons store the answered flag before calling back, so
        // isConsentRequired already returns false inside the callback.
        AlertDialog.Builder(activity)
            .setTitle(R.string.consent_title)
            .setMessage(R.string.consent_text)
            .setCancelable(false)
            .setPositiveButton(R.string.agree) { _, _ ->
                prefs.isConsentAnswered = true
                callback(prefs)
            }
            .setNegativeButton(R.string.decline) { _, _ ->
                prefs.isConsentAnswered = true
                callback(null)
            }
            .show()
    }

    fun refreshTheme(activity: Activity) = activity.recreate()

    fun showError(context: Context, e: Exception) {
        // An exception without a message falls back to its toString inside the formatted error
        // string.
        Toast.makeText(context, context.getString(R.string.an_error_occurred, e.message ?: e.toString()), Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showToast(context: Context, resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()

    fun getAccentColor(context: Context) = getPreferences(context).accentColor

    fun getIconColor(context: Context) = getPreferences(context).iconColor

    /**
     * The shortcut service exists from API 25, the level that isNougatMr1OrLater checks.
     */
    fun getShortcutManager(context: Context): ShortcutManager = context.getSystemService(ShortcutManager::class.java)
}
