package countdown

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import flashsale.FlashStatus
import flashsale.ResultState

/**
 * One time-slot tab of the flash sale: the session's start hour and its status. TimeSlot() with no
 * status is the blank tab FlashSaleState pads the row with; its type is FailureState, which the
 * tab row draws as empty space.
 */
data class TimeSlot(val h: String = "", val status: FlashStatus? = null) {

    fun type(): ResultState = if (status == null) ResultState.FailureState else ResultState.SuccessState

    fun label(): String = h

    /** The status title the flash item uses for the same status (FlashItem.desTitle); ended has its own. */
    fun subLabel(): String = when (status) {
        null -> ""
        FlashStatus.Upcoming -> StringUtils.getString(R.string.common_start)
        FlashStatus.Ended -> StringUtils.getString(R.string.ended)
        else -> StringUtils.getString(R.string.common_red_rush_remaining)
    }
}
