package app.scan.ui

import app.feature.TextFormatter

/**
 * One "act_hn35" points card of the box-scan screen, built by ScantBoxState from the counts of one
 * ExcUserResult; the read-only names below are the ones the screen shows.
 */
data class ScantBoxItem(
    val dhNum: Int,
    val expTime: String,
    val totalNum: String,
    val expNum: String,
    val usedNum: String,
    val excNum: String,
) {
    val title: String get() = TextFormatter.formatCount(dhNum)
    val expireDate: String get() = expTime
    val totalPoints: String get() = totalNum
    val usedPoints: String get() = usedNum
    val gainedPoints: String get() = expNum
    val gainedCount: String get() = excNum
}
