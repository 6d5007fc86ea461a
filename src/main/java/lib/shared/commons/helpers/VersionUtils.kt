/*
 * Compares the running API level with 25 (Android 7.1) and 26 (Android 8.0).
 */
package lib.shared.commons.helpers

import android.os.Build

object VersionUtils {
    fun isNougatMr1OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

    fun isOreoOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
