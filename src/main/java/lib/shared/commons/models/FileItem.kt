/*
 * Value class pairing a file path with a name, compared by both.
 */
package lib.shared.commons.models

data class FileItem(val path: String, val name: String)
