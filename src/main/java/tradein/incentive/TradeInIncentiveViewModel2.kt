/*
 * Loads trade-in exchange statistics and card counts from StoreRepository and turns them into
 * Mavericks state for the incentive screen. loadStatistics reads the type from state once, then
 * builds either one Hn card per qualifying server entry for type 1 or at most one Zm card for type
 * 2, and writes them to state.list. It also broadcasts the raw parsed list on the LiveData bus.
 * setType changes which branch the next load takes. loadCardCount hands the type and a Bundle of
 * card counts to a caller-supplied callback. Non-success codes surface as toasts when the server
 * sends a message, and stream errors are printed.
 */
package tradein.incentive

import android.annotation.SuppressLint
import android.os.Bundle
import app.activity.ActivityCodes
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import api.StoreRepository
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.api.bean.ExchangeStatistics
import com.valtaza.store.api.bean.YLCountResp
import com.valtaza.store.utils.AppCache
import com.airbnb.mvrx.MavericksViewModel
import java.util.Calendar

class TradeInIncentiveViewModel2(initialState: TradeInIncentiveState) : MavericksViewModel<TradeInIncentiveState>(initialState) {
    /**
     * Repository singleton shared by both loaders; the subscriptions they create are not stored.
     */
    private val repository = StoreRepository.getInstance()

    @SuppressLint("CheckResult")
    fun loadStatistics() {
        // The state snapshot is taken before the request, so the branch follows the type at call
        // time; a setType while the request runs only affects the next load.
        withState { state ->
            repository.countList().subscribe({ respon: ResponWrap<Any> ->
                if ("1" == respon.code) {
                    val result = respon.data
                    // Round-trips the untyped payload through JSON to get typed CountResult
                    // entries; a null payload serializes to "null" and parses back to null, which
                    // the next check catches.
                    val list = GsonUtils.fromJson<MutableList<CountResult>>(GsonUtils.toJson(result), GsonUtils.getListType(CountResult::class.java))
                    // A null or empty list shows a toast and returns before any state change or
                    // bus post.
                    if (list.isNullOrEmpty()) {
                        ToastUtils.showShort("数据异常")
                        return@subscribe
                    }
                    when {
                        state.type == 1 -> {
                            // Entries with no Hn exchanges or no id are dropped, so the resulting
                            // list can be empty and still replace the existing cards.
                            val data = list.filter { it.hn_exc_num > 0 && it.id!=null }.map {
                                val isHn4143455 = ActivityCodes.isHn4143455Code(it.act_label)
                                // The two ActivityCodes checks map to 30 and 31; otherwise the
                                // "act_" prefix is stripped, e.g. "act_29" gives 29, and a
                                // non-numeric remainder throws and falls back to 0.
                                val actLabel = try {
                                    when {
                                        ActivityCodes.isHn2324Code(it.act_label) -> {
                                            30
                                        }
                                        isHn4143455 -> {
                                            31
                                        }
                                        else -> {
                                            it.act_label.replace("act_", "").toInt()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0
                                }
                                // Seconds from now until hn_time_expire, e.g. an expiry one minute
                                // ago gives -60; a missing value yields the positive 10, so such
                                // cards never count as expired.
                                val timeExpire = when {
                                    it.hn_time_expire.isNullOrEmpty() -> {
                                        10L
                                    }
                                    else -> {
                                        val timeExpire = it.hn_time_expire.ifEmpty { TimeUtils.getNowString() }
                                        TimeUtils.getTimeSpanByNow(timeExpire, TimeConstants.SEC)
                                    }
                                }
                                // Only a negative span marks the card expired; zero still counts
                                // as active.
                                val isExpire = timeExpire < 0
                                // Expired cards take the _end title and show hn_expire instead of
                                // hn_available, each defaulting to "0" when empty; used adds
                                // available and used as BigDecimal, e.g. "3" and "5" give "8".
                                ExchangeStatistics.Hn(
                                    year = actLabel,
                                    type = state.type,
                                    title = if (isExpire) StringUtils.getString(R.string.exchange_statistics_hn_exc_end,actLabel) else StringUtils.getString(R.string.exchange_statistics_hn_exc,actLabel),
                                    available = if (isExpire) it.hn_expire.orEmpty().ifEmpty { "0" } else it.hn_available.ifEmpty { StringUtils.getString(R.string.number_0) },
                                    des_available = StringUtils.getString(R.string.people_nums_postfix),
                                    used = (it.hn_available.ifEmpty { "0" }.toBigDecimal() + it.hn_used.ifEmpty { "0" }.toBigDecimal()).toString(),
                                    exc_num = TextFormatter.format("${it.hn_exc_num}"),
                                    card_num = TextFormatter.format("${it.hn_card_num}"),
                                    deconvertText = when (AppCache.accessor.getUserType()) {
                                        "2" -> {
                                            // User type "2" gets the _yl variant of the name
                                            // string; every other value falls to the default one.
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name_yl)
                                        }
                                        else -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name)
                                        }
                                    },
                                    zIndex0Bg = when (actLabel) {
                                        29 -> { if (isExpire) R.drawable.shape_exchange_card_expire else R.drawable.shape_exchange_hn_card_bg }
                                        30, 31 -> R.drawable.shape_exchange_card_bg
                                        else -> { if (actLabel == 28) {if (isExpire) R.drawable.shape_exchange_card_expire else R.drawable.shape_exchange_card_bg } else R.drawable.shape_exchange_card_bg }
                                    },
                                    // The card paints zIndex1Bg as the inner background, so it takes a drawable.
                                    zIndex1Bg = when (actLabel) {
                                        // Only 28 and 29 have expired-text variants; 30 and 31
                                        // have fixed drawables, and 28 while active shares
                                        // ic_activity_bg_2 with every other label.
                                        29 -> { if (isExpire) R.drawable.ic_expired_text_bg_29 else R.drawable.ic_remaining_value_bg_29 }
                                        30 -> R.drawable.ic_activity_bg_1
                                        31 -> R.drawable.ic_activity_bg_area
                                        else -> { if (actLabel == 28) {if (isExpire) R.drawable.ic_expired_text_bg_28 else R.drawable.ic_activity_bg_2 } else R.drawable.ic_activity_bg_2 }
                                    },
                                    expired = isExpire,
                                    act_label = it.act_label,
                                    hn_time_expire = if (it.hn_time_expire.isNullOrEmpty()) {
                                        null
                                    } else {
                                        // Parses the expiry string to millis, reformats it with
                                        // the given pattern and inserts it into the expiry string
                                        // resource.
                                        StringUtils.getString(R.string.exchange_statistics_hn_exc_time_expire,TimeUtils.millis2String(TimeUtils.string2Millis(it.hn_time_expire), TimeUtils.getSafeDateFormat("yyyy年MM月dd日")))
                                    },
                                    region = if (isHn4143455) {
                                        // Only labels passing the isHn4143455Code check list
                                        // regions, joined with "、"; a null area_arr yields an
                                        // empty string rather than null.
                                        it.area_arr.orEmpty().joinToString(separator = "、")
                                    } else {
                                        null
                                    }
                                )
                            }
                            // Replaces the whole card list, even when the filter left nothing.
                            setState { copy(list = data) }
                        }
                        state.type == 2 -> {
                            // Type 2 shows at most one card: the first entry whose label ends in
                            // "28" and has Zm exchanges; with no such entry the state list keeps
                            // its previous cards.
                            list.firstOrNull { it.act_label.endsWith("28") && it.zm_exc_num > 0 }?.let {
                                val now = Calendar.getInstance()
                                // the Zm exchange ends on 2025-03-31 23:59:59
                                val expire = Calendar.getInstance().apply {
                                    set(2025, Calendar.MARCH, 31, 23, 59, 59)
                                }
                                // Calendar is Comparable, so > compares the two instants; the flag
                                // picks the expired shape and expired-text drawable below.
                                val isExpire = now > expire
                                // Unlike the Hn path, year is fixed at 28 and the title and
                                // available value stay the same when expired; used sums
                                // zm_available and zm_used the same way.
                                val data = listOf(ExchangeStatistics.Zm(
                                    year = 28,
                                    type = state.type,
                                    title = StringUtils.getString(R.string.exchange_statistics_zm_exc),
                                    available = it.zm_available.ifEmpty { StringUtils.getString(R.string.number_0) },
                                    des_available = StringUtils.getString(R.string.people_nums_postfix),
                                    used = (it.zm_available.ifEmpty { "0" }.toBigDecimal() + it.zm_used.ifEmpty { "0" }.toBigDecimal()).toString(),
                                    exc_num = TextFormatter.format("${it.zm_exc_num}"),
                                    card_num = TextFormatter.format("${it.zm_card_num}"),
                                    deconvertText = when (AppCache.accessor.getUserType()) {
                                        "2" -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name_yl)
                                        }
                                        else -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name)
                                        }
                                    },
                                    zIndex0Bg = if (isExpire) R.drawable.shape_exchange_statistics_expire else R.drawable.shape_exchange_statistics,
                                    zIndex1Bg = if (isExpire) R.drawable.ic_expired_text_bg_sep else R.drawable.ic_remaining_value_bg_sep,
                                    expired = isExpire,
                                    act_label = it.act_label,
                                    hn_time_expire = StringUtils.getString(R.string.exchange_statistics_hn_exc_time_expire,"2025年3月31日")
                                ))
                                setState { copy(list = data) }
                            }
                        }
                    }
                    // Posts the full parsed list, not the built cards, under "event_data" for
                    // either type and also when neither branch matched; only the empty-list return
                    // skips it.
                    LiveDataBusWrapper.instance.post(
                        key = "event_data",
                        type = List::class.java,
                        value = list as List<*>
                    )
                } else {
                    // A non-success code toasts the server message only when one is present and
                    // leaves state untouched; stream errors below are just printed.
                    if (respon.msg.isNullOrEmpty().not()) {
                        ToastUtils.showShort(respon.msg)
                    }
                }
            }) { throwable: Throwable ->
                throwable.printStackTrace()
            }
        }
    }

    /**
     * Only records the type; nothing reloads, so callers that want the list to match call
     * loadStatistics afterward.
     */
    fun setType(type: Int) {
        setState { copy(type = type) }
    }

    /**
     * Fetches personal order counts and, on a success code, passes them with the type read at call
     * time to block.
     */
    @SuppressLint("CheckResult")
    fun loadCardCount(block: (type:Int,bundle:Bundle) -> Unit) {
        withState { state ->
            repository.personalOrder().subscribe({ respon: ResponWrap<Any> ->
                if ("1" == respon.code) {
                    // Same JSON round-trip as in loadStatistics, here to a single YLCountResp.
                    val resp = GsonUtils.fromJson(GsonUtils.toJson(respon.data), YLCountResp::class.java)
                    val bundle = Bundle()
                    // If the response or its count is null the keys are never set, so block still
                    // runs with an empty Bundle and getInt on it returns 0.
                    resp?.count?.apply {
                        bundle.putInt("card_unused",unused)
                        bundle.putInt("card_used",used)
                    }
                    // block is called only on success; on an error code or a failed stream the
                    // caller gets no callback.
                    block(state.type,bundle)
                } else {
                    if (respon.msg.isNullOrEmpty().not()) {
                        ToastUtils.showShort(respon.msg)
                    }
                }
            }) { throwable: Throwable ->
                throwable.printStackTrace()
            }
        }
    }
}
