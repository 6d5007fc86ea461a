/*
 * Base screen that turns small permission ids into Android permissions and reports the outcome
 * through one stored callback. It also shows a plain about dialog built from a version line and
 * FAQ entries, and records first-setup completion in AppPreferences. requestWritePermission either
 * answers at once or parks its callback until onRequestPermissionsResult, so only one request can
 * be pending at a time.
 */
package com.zentarel.commons.activities

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zentarel.contacts.pro.extensions.AppPreferences
import contact.contacts.mycontacts.R
import lib.shared.commons.models.FaqItem

/**
 * Base of the app's screens: permission requests by id, the about dialog and the first-setup mark.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * The callback of the request awaiting the system's answer. A second request before that
     * answer replaces it, and the first callback is then never called.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    abstract fun getAppIconIds(): ArrayList<Int>

    abstract fun getAppLauncherName(): String

    /**
     * Ids: 1 read storage, 2 write storage, 5 read contacts, 6 write contacts, 12 accounts. A
     * permission already held is answered at once; otherwise the user's answer is.
     */
    fun requestWritePermission(permissionId: Int, callback: (Boolean) -> Unit) {
        // Any id other than 1, 2, 5 and 6 maps to GET_ACCOUNTS, not only 12.
        val permission = when (permissionId) {
            1 -> Manifest.permission.READ_EXTERNAL_STORAGE
            2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
            5 -> Manifest.permission.READ_CONTACTS
            6 -> Manifest.permission.WRITE_CONTACTS
            else -> Manifest.permission.GET_ACCOUNTS
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
        } else {
            permissionCallback = callback
            ActivityCompat.requestPermissions(this, arrayOf(permission), PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            val callback = permissionCallback
            // Cleared before invoking, so a callback that starts another request keeps its new
            // callback.
            permissionCallback = null
            // An empty result array, as when the request is cancelled, counts as denied. Only the
            // first result is read, since one permission is asked.
            callback?.invoke(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun showAbout(appNameId: Int, licenseMask: Int, versionName: String, faqItems: ArrayList<FaqItem>, showFaqBeforeMail: Boolean) {
        val text = StringBuilder(getString(R.string.version, versionName))
        // Each FAQ entry adds a blank line, its title, a line break and its text after the version
        // line.
        faqItems.forEach { text.append("\n\n").append(getString(it.titleId)).append('\n').append(getString(it.textId)) }
        AlertDialog.Builder(this)
            .setTitle(appNameId)
            .setMessage(text)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Marks the first setup as done, which ends the first-launch intro.
     */
    fun onSetupComplete() {
        AppPreferences.getInstance(this).isSetupComplete = true
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 100
    }
}
