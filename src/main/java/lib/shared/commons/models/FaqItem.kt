/*
 * Value class pairing two int ids, a title and a text.
 */
package lib.shared.commons.models

data class FaqItem(val titleId: Int, val textId: Int)
