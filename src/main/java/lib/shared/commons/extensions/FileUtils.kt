/*
 * Builds a FileItem from a file's absolute path and its bare name.
 */
package lib.shared.commons.extensions

import android.content.Context
import lib.shared.commons.models.FileItem
import java.io.File

object FileUtils {
    fun toFileItem(file: File, context: Context) = FileItem(file.absolutePath, file.name)
}
