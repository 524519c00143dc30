package feature

import android.widget.TextView
import app.feature.TextFormatter

/**
 * The tips of the scan result pages (RedBullTwentyNinthFragment and its coupon dialog): [count]
 * characters of the tip's text from [start] take the tip colour (TextFormatter.formatTip).
 */
fun TextView.applyLayout(start: Int, count: Int) = TextFormatter.formatTip(this, start, count)

/** The tip of the 69/70 coupon dialog: 16 sp, as the page's own 69/70 tip, with the same part marked. */
fun TextView.applyLayoutAlt(start: Int, count: Int) {
    textSize = 16f
    TextFormatter.formatTip(this, start, count)
}
