/*
 * Describes each kind of cell as a subclass that fixes its own styling, icon, title resource, sort
 * rank and navigation id, so callers supply only the shown value and, for most kinds, a subscript
 * or sub-icon. Colors and the prefix and suffix strings are looked up through ColorUtils and
 * StringUtils when an instance is built, so app resources must be reachable at that point; for
 * EmptyCell this happens on its first access. SortOrder gives every kind a numeric rank, with
 * EmptyCell placed after all the others.
 */
package app.ui.cell

import app.R
import androidx.annotation.AnimRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils

/**
 * Shared display fields; a null subIcon or animation means the cell has none, and navID stays 0
 * unless a subclass sets it.
 */
sealed class CellModel(
    val text: String,
    @ColorInt val textColor: Int,
    val textFontSize: Float,
    val textBold: Boolean,
    val prefix: String,
    @ColorInt val prefixColor: Int,
    val prefixFontSize: Float,
    val prefixBold: Boolean,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val titleSuffix: String,
    val subscript: String,
    @DrawableRes val subIcon: Int? = null,
    val isSubscriptAnimation: Boolean = false,
    val sort: SortOrder,
    @AnimRes val animation: Int? = null,
    val navID: Int = 0
) {
    /**
     * As a data class its equality and hash cover only value and subscriptValue, which is enough
     * because every other field is fixed per subclass.
     */
    data class WarhorseSwap(val value: String, val subscriptValue: String = "") : CellModel(
        value,
        ColorUtils.getColor(R.color.colorTextSecond),
        16f,
        true,
        "",
        ColorUtils.getColor(R.color.colorPrimaryText),
        10f,
        true,
        R.drawable.ic_s_titan,
        R.string.button_recovery_portfolio,
        "",
        subscriptValue,
        sort = SortOrder.SortFourth,
        navID = R.id.cl_warhorse_swap
    )

    /**
     * The prefix is the currency symbol string resource, and SortNone carries 0, the lowest rank
     * of all SortOrder values.
     */
    data class AccumulatedRevenue(val value: String, val subscriptValue: String = "") :
        CellModel(
            value,
            ColorUtils.getColor(R.color.colorPrimaryText),
            16f,
            true,
            StringUtils.getString(R.string.yuan_symbol),
            ColorUtils.getColor(R.color.colorPrimaryText),
            10f,
            true,
            R.drawable.ic_s_dollar,
            R.string.accumulated_revenue,
            "",
            subscriptValue,
            sort = SortOrder.SortNone,
            navID = R.id.cl_assets_income
        )

    /**
     * subIconValue goes positionally into subIcon, the subscript is always empty, and the
     * light_to_high animation resource is set for this kind.
     */
    data class AvailableCoupons(val value: String, val subIconValue: Int? = null) : CellModel(
        value,
        ColorUtils.getColor(R.color.colorTextSecond),
        16f,
        true,
        "",
        ColorUtils.getColor(R.color.colorPrimaryText),
        10f,
        true,
        R.drawable.ic_active_coupons,
        R.string.available_coupons,
        "",
        "",
        subIconValue,
        sort = SortOrder.SortSecond,
        animation = R.anim.light_to_high,
        navID = R.id.cl_coupons
    )

    data class ExchangeForRedEnvelopes(val value: String, val subscriptValue: String = "") :
        CellModel(
            value,
            ColorUtils.getColor(R.color.colorTextSecond),
            16f,
            true,
            "",
            ColorUtils.getColor(R.color.colorPrimaryText),
            10f,
            true,
            R.drawable.ic_s_redenvelope,
            R.string.exchange_for_red_envelopes,
            "",
            subscriptValue,
            sort = SortOrder.SortThird,
            navID = R.id.cl_recycled_diamond
        )

    /**
     * A plain class rather than a data class, so equals, hashCode and toString below are written
     * out to match what a data class would generate; isSubscriptValueAnimation is forwarded to the
     * base isSubscriptAnimation.
     */
    class BoxCodeRedemptionVoucher(
        val value: String,
        val subscriptValue: String = "",
        val isSubscriptValueAnimation: Boolean = false
    ) : CellModel(
        value,
        ColorUtils.getColor(R.color.colorTextSecond),
        16f,
        true,
        "",
        ColorUtils.getColor(R.color.colorPrimaryText),
        10f,
        true,
        R.drawable.ic_s_box,
        R.string.box_code_redemption_voucher,
        "",
        subscriptValue,
        isSubscriptAnimation = isSubscriptValueAnimation,
        sort = SortOrder.SortSixth,
        navID = R.id.cl_redeem_consortium_voucher
    ) {
        // Two instances are equal when value, subscriptValue and the animation flag all match; the
        // inherited fields follow from these.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BoxCodeRedemptionVoucher) return false

            if (value != other.value) return false
            if (subscriptValue != other.subscriptValue) return false
            if (isSubscriptValueAnimation != other.isSubscriptValueAnimation) return false
            return true
        }

        // Combines the same three properties as equals, so equal instances hash alike: with flag
        // true the result is 31 * (31 * value.hashCode() + subscriptValue.hashCode()) + 1.
        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + subscriptValue.hashCode()
            // The flag contributes 1 or 0, as in a data class
            result = 31 * result + if (isSubscriptValueAnimation) 1 else 0
            return result
        }

        override fun toString(): String {
            return "BoxCodeRedemptionVoucher(value=$value, subscriptValue=$subscriptValue, isSubscriptValueAnimation=$isSubscriptValueAnimation)"
        }
    }

    /**
     * Unlike the other kinds, subscriptValue has no default and must be passed; the title suffix
     * comes from a string resource.
     */
    class ScantBoxPoints(val value: String, val subscriptValue: String) : CellModel(
        value,
        ColorUtils.getColor(R.color.colorTextSecond),
        16f,
        true,
        "",
        ColorUtils.getColor(R.color.colorPrimaryText),
        10f,
        true,
        R.drawable.ic_scan_to_box,
        R.string.scan_to_earn_box_reward,
        StringUtils.getString(R.string.scan_can_points_suffix),
        subscriptValue,
        sort = SortOrder.SortFifth,
        navID = R.id.cl_scan_box
    ) {
        /**
         * Equality covers only the two constructor properties.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScantBoxPoints) return false

            if (value != other.value) return false
            if (subscriptValue != other.subscriptValue) return false

            return true
        }

        /**
         * Folds value and then subscriptValue with the multiplier 31, consistent with equals.
         */
        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + subscriptValue.hashCode()
            return result
        }

        override fun toString(): String {
            return "ScantBoxPoints(value=$value, subscriptValue=$subscriptValue)"
        }
    }

    /**
     * A singleton with empty text and subscript that reuses the red-envelope icon and title; it
     * sets no navID, so it keeps 0.
     */
    object EmptyCell : CellModel(
        "",
        ColorUtils.getColor(R.color.colorTextSecond),
        16f,
        true,
        "",
        ColorUtils.getColor(R.color.colorPrimaryText),
        10f,
        true,
        R.drawable.ic_s_redenvelope,
        R.string.exchange_for_red_envelopes,
        "",
        "",
        sort = SortOrder.SortLast
    )

    /**
     * Ranks are 0, 2 through 6, and Int.MAX_VALUE; a lower value means an earlier rank.
     */
    sealed class SortOrder(val value: Int) {
        object SortNone : SortOrder(0)
        object SortSecond : SortOrder(2)
        object SortThird : SortOrder(3)
        object SortFourth : SortOrder(4)
        object SortFifth : SortOrder(5)
        object SortSixth : SortOrder(6)
        /**
         * Int.MAX_VALUE is above every other rank, so this order comes after all the others.
         */
        object SortLast : SortOrder(Int.MAX_VALUE)
    }
}
