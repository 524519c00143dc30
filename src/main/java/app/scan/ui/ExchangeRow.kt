package app.scan.ui

/**
 * One table row of a box-code exchange card: the row title with its two counts (used, exchanged).
 * isBinner puts the corner banner behind the row; isExpired draws the row in the expired style.
 */
class ExchangeRow(
    private val column1Str: String,
    private val column2Str: Any?,
    private val column3Str: Any?,
    private val isBinner: Boolean = true,
    private val isExpired: Boolean = false,
) {
    fun title(): String = column1Str

    fun firstCount(): Any? = column2Str

    fun secondCount(): Any? = column3Str

    fun hasBanner(): Boolean = isBinner

    fun isHighlighted(): Boolean = isExpired
}
