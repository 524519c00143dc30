/*
 * A selectable filter option with a display title, an optional type code and a description.
 */
package app.scan.ui

data class LabelItem(
    val isSelect: Boolean = false,
    val type : Int? = null,
    val title: String = "",
    val des : String? = null,
)
