/*
 * Loads trade-in exchange statistics and card counts from StoreRepository and turns them into
 * Mavericks state or callback data. loadExchangeStats reads type and requestParam from a state
 * snapshot and calls countList. It converts the payload into CountResult rows, then maps them into
 * ExchangeStatistics.Hn entries for type 1 or a single ExchangeStatistics.Zm entry for type 2,
 * either of which replaces state.list. loadCardCount calls personalOrder and passes used and
 * unused card counts to a caller-supplied block. switchType only rewrites type and count in state
 * and starts no request.
 */
package trade.incentive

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
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.api.bean.ExchangeStatistics
import com.valtaza.store.api.bean.YLCountResp
import com.valtaza.store.utils.HawkUtils
import java.math.BigDecimal
import java.util.Calendar
import com.airbnb.mvrx.MavericksViewModel

class TradeInIncentiveViewModel2(initialState: TradeInIncentiveState) :
    MavericksViewModel<TradeInIncentiveState>(initialState) {
    var repository: StoreRepository = StoreRepository.getInstance()

    @SuppressLint("CheckResult")
    fun loadExchangeStats() {
        // The response lambda closes over this snapshot, so the type used for mapping is the one
        // current when the request was sent, not when the response arrives.
        withState { state ->
            val func: (ResponWrap<Any>) -> Unit = func@{ t: ResponWrap<Any> ->
                if (t.code == "1") {
                    // Serialising data back to JSON and parsing it as a CountResult list converts
                    // the untyped payload into typed rows.
                    val cts: List<CountResult>? = GsonUtils.fromJson(
                        GsonUtils.toJson(t.data), GsonUtils.getListType(
                            CountResult::class.java
                        )
                    )
                    // An empty or unparsable list shows a toast and stops, so neither state nor
                    // the event bus is updated.
                    if (cts.isNullOrEmpty()) {
                        ToastUtils.showShort("数据异常")
                        return@func
                    }

                    // Types other than 1 and 2 leave state.list unchanged, but the raw rows are
                    // still posted below.
                    when (state.type) {
                        1 -> {
                            val list = mutableListOf<ExchangeStatistics.Hn>()
                            // Only rows with a positive hn_exc_num and a non-null id become
                            // entries.
                            for (count in cts.filter { it.hn_exc_num > 0 && it.id != null }) {
                                var actNum = 0
                                // Computed outside the try because the same check later decides
                                // whether area text is built.
                                val is4143455 = ActivityCodes.isHn4143455Code(count.act_label)
                                // If the label cannot be parsed, the exception is printed and
                                // actNum stays 0, which falls into the default icon branches.
                                try {
                                    actNum = when {
                                        // Order matters: a label matching the 2324 check maps to
                                        // 30 before the 4143455 check is consulted.
                                        ActivityCodes.isHn2324Code(count.act_label) -> {
                                            30
                                        }

                                        is4143455 -> {
                                            31
                                        }

                                        else -> {
                                            // Other labels yield their numeric suffix, e.g.
                                            // "act_28" becomes 28.
                                            count.act_label.replace("act_", "").toInt()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                val expireTimeStr = count.hn_time_expire

                                // With no expiry string, left keeps this positive default, so the
                                // entry counts as not expired.
                                var left = 10L
                                if (!expireTimeStr.isNullOrEmpty()) {
                                    var et = expireTimeStr
                                    if (et.isEmpty()) et = TimeUtils.getNowString()
                                    // The span is the expiry time minus now in seconds, so a past
                                    // expiry gives a negative value.
                                    left = TimeUtils.getTimeSpanByNow(et, TimeConstants.SEC)
                                }
                                val hasExpired = left < 0

                                var areaText: String? = null
                                // Area text is built only for 4143455 labels: a null area_arr
                                // gives an empty string, and other labels leave areas null.
                                if (is4143455) {
                                    areaText =
                                        (count.area_arr ?: emptyList()).joinToString(separator = "、")
                                }
                                // Titles, icons and backgrounds all switch on hasExpired, so one
                                // expiry test drives the whole card appearance.
                                val rs = ExchangeStatistics.Hn(
                                    actNum,
                                    state.type,
                                    if (hasExpired) {
                                        StringUtils.getString(R.string.text_expired_exchange_stats_title, actNum)
                                    } else {
                                        StringUtils.getString(R.string.text_exchange_stats_title, actNum)
                                    },
                                    if (hasExpired) (count.hn_expire ?: "").ifEmpty { "0" } else count.hn_available.ifEmpty {
                                        StringUtils.getString(
                                            R.string.text_flexible_value
                                        )
                                    },
                                    StringUtils.getString(R.string.hn_exchange_tips),
                                    BigDecimal(count.hn_available.ifEmpty { "0" }).add(BigDecimal(count.hn_used))
                                        .toString(),
                                    TextFormatter.formatPrice(count.hn_exc_num.toString()),
                                    TextFormatter.formatPrice(count.hn_card_num.toString()),
                                    if ("2" == HawkUtils.getRole()) {
                                        // 店员角色
                                        StringUtils.getString(R.string.exchange_status_undone)
                                    } else {
                                        StringUtils.getString(R.string.deconvertibility)
                                    },
                                    when (actNum) {
                                        29 -> {
                                            if (hasExpired) {
                                                R.drawable.ic_activity_expired_1
                                            } else {
                                                R.drawable.ic_activity_29
                                            }
                                        }

                                        30, 31 -> {
                                            R.drawable.ic_activity_1
                                        }

                                        else -> {
                                            if (actNum == 28 && hasExpired)
                                                R.drawable.ic_activity_expired_1
                                            else
                                                R.drawable.ic_activity_1
                                        }
                                    },
                                    when (actNum) {
                                        // Backgrounds differ from the icons: 30 and 31 each get
                                        // their own background, and 28 has a dedicated expired
                                        // background.
                                        29 -> {
                                            if (hasExpired) {
                                                R.drawable.ic_expired_text_bg_29
                                            } else {
                                                R.drawable.ic_remaining_value_bg_29
                                            }
                                        }

                                        30 -> {
                                            R.drawable.ic_activity_bg_1
                                        }

                                        31 -> {
                                            R.drawable.ic_activity_bg_area
                                        }

                                        else -> {
                                            if (actNum == 28 && hasExpired)
                                                R.drawable.ic_expired_text_bg_28
                                            else
                                                R.drawable.ic_activity_bg_2
                                        }
                                    },
                                    hasExpired,
                                    desc = if (expireTimeStr.isNullOrEmpty()) {
                                        null
                                    } else {
                                        StringUtils.getString(
                                            R.string.text_end_until_from_timestamp_2,
                                            TimeUtils.millis2String(
                                                TimeUtils.string2Millis(count.hn_time_expire),
                                                TimeUtils.getSafeDateFormat("yyyy年MM月dd日")
                                            )
                                        )
                                    },
                                    actLabel = count.act_label,
                                    areas = areaText
                                )
                                list.add(rs)
                            }
                            // The newly built list replaces the previous one entirely rather than
                            // being appended.
                            setState {
                                copy(list = list)
                            }
                        }

                        2 -> {
                            // Only the first row whose label ends in "28" and has a positive
                            // zm_exc_num is used. If none matches, state is left as it was.
                            val ifSep = cts.firstOrNull {
                                (it.act_label.endsWith("28") && it.zm_exc_num > 0)
                            }
                            ifSep?.let {
                                val nowTime = Calendar.getInstance()
                                val sep2025Time = Calendar.getInstance()
                                // Expiry for this entry is decided by comparing the current clock
                                // with this fixed calendar moment, not by a field of the response.
                                sep2025Time.set(2025, 2, 31, 23, 59, 59)
                                val hasExpired = nowTime.after(sep2025Time)

                                val rs = ExchangeStatistics.Zm(
                                    28,
                                    state.type,
                                    StringUtils.getString(R.string.text_expired_exchange_sep_stats_title),
                                    it.zm_available.ifEmpty {
                                        StringUtils.getString(R.string.text_flexible_value)
                                    },
                                    StringUtils.getString(R.string.hn_exchange_tips),
                                    BigDecimal(it.zm_available.ifEmpty { "0" }).add(BigDecimal(it.zm_used))
                                        .toString(),
                                    TextFormatter.formatPrice(it.zm_exc_num.toString()),
                                    TextFormatter.formatPrice(it.zm_card_num.toString()),
                                    if ("2" == HawkUtils.getRole()) {
                                        // 店员角色
                                        StringUtils.getString(R.string.exchange_status_undone)
                                    } else {
                                        StringUtils.getString(R.string.deconvertibility)
                                    },
                                    if (hasExpired)
                                        R.drawable.ic_activity_expired_2
                                    else
                                        R.drawable.ic_activity_2,
                                    if (hasExpired)
                                        R.drawable.ic_expired_text_bg_sep
                                    else R.drawable.ic_remaining_value_bg_sep,
                                    hasExpired,
                                    actLabel = it.act_label,
                                )
                                // The list becomes exactly one Zm entry.
                                setState { copy(list = listOf(rs)) }
                            }
                        }
                    }
                    // The full parsed row list is broadcast on "event_data" after any successful,
                    // non-empty parse, whatever the type.
                    LiveDataBusWrapper.instance.post(
                        "event_data", MutableList::class.java, cts
                    )
                } else {
                    // A failing code shows its message only when one is present; otherwise the
                    // failure is silent.
                    val msg = t.msg
                    if (!msg.isNullOrEmpty()) ToastUtils.showShort(t.msg)
                }
            }
            // Network errors are only printed, so the UI keeps its previous list.
            repository.countList(BrBodyRequest(state.requestParam))
                .subscribe(func, { error: Throwable -> error.printStackTrace() })
        }
    }

    /**
     * Read from HawkUtils.getBranchShopKey() on first access, then reused for the lifetime of this
     * ViewModel. NONE means the lazy initialiser is not synchronised.
     */
    private val cachedCount: Int? by lazy(LazyThreadSafetyMode.NONE) { HawkUtils.getBranchShopKey() }

    @SuppressLint("CheckResult")
    fun loadCardCount(block: (type: Int, bundle: Bundle) -> Unit) {
        withState { state ->
            val func: (ResponWrap<Any>) -> Unit = { t: ResponWrap<Any> ->
                if (t.code == "1") {
                    val ylCountResp = GsonUtils.fromJson(
                        GsonUtils.toJson(t.data),
                        YLCountResp::class.java
                    )

                    val bundle = Bundle()
                    // If the response has no count object, the block still runs, but with an empty
                    // Bundle.
                    ylCountResp?.count?.let {
                        bundle.putInt("card_unused", it.unused)
                        bundle.putInt("card_used", it.used)
                    }

                    block(state.type, bundle)
                } else {
                    val msg = t.msg
                    if (!msg.isNullOrEmpty()) ToastUtils.showShort(t.msg)
                }
            }
            repository.personalOrder(BrBodyRequest(state.requestParam))
                .subscribe(func, { error: Throwable -> error.printStackTrace() })
        }
    }

    /**
     * Updates type and count together, with count taken from the cached branch key. The existing
     * list stays as it is until a load method replaces it.
     */
    fun switchType(type: Int) {
        setState {
            copy(type = type, count = cachedCount)
        }
    }
}
