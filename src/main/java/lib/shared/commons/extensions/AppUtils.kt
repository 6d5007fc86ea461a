package lib.shared.commons.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.FacebookSdk
import com.zentarel.contacts.pro.activities.IntroActivity
import lib.shared.commons.models.FileItem
import java.io.FileOutputStream
import java.io.OutputStream

object AppUtils {
    /**
     * Until the first setup is complete the intro is shown instead of the caller.
     */
    fun shouldShowIntro(activity: Activity): Boolean {
        // When this returns true the caller has already been finished and should return at once.
        if (ViewUtils.getPreferences(activity).isSetupComplete) {
            return false
        }
        showIntro(activity)
        return true
    }

    fun showIntro(activity: Activity) {
        activity.startActivity(Intent(activity, IntroActivity::class.java))
        // Finishing the caller keeps back from returning to it before setup.
        activity.finish()
    }

    fun initAnalytics(context: Context, appId: String) = FacebookSdk.setApplicationId(appId)

    /**
     * Opens the file for writing and hands the stream on; a failure is shown when asked to.
     */
    fun writeStream(activity: Activity, fileItem: FileItem, showErrors: Boolean, callback: (OutputStream) -> Unit) {
        try {
            // The stream is not closed here; closing it is left to the callback. Exceptions thrown
            // by the callback are caught too.
            callback(FileOutputStream(fileItem.path))
        } catch (e: Exception) {
            if (showErrors) {
                ViewUtils.showError(activity, e)
            }
        }
    }
}
