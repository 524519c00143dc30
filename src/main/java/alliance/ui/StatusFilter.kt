/*
 * Fixed set of status filters, each pairing a resource title with a numeric type matched against
 * item status.
 */
package alliance.ui

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R

sealed class StatusFilter(val title: String, val type: Int) {
    companion object {
        /**
         * The order here sets each filter's index in PageModel.
         */
        fun getFilters(): List<StatusFilter> = listOf(
            AllFilter,
            ProcessingFilter,
            OverFilter,
        )
    }

    /**
     * The title is read once, when this object first initializes.
     */
    object AllFilter : StatusFilter(StringUtils.getString(R.string.all), 0)
    object ProcessingFilter : StatusFilter(StringUtils.getString(R.string.title_type_processing), 1)
    object OverFilter : StatusFilter(StringUtils.getString(R.string.title_type_over), 3)
}
