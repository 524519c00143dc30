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
    private val repository = StoreRepository.getInstance()

    @SuppressLint("CheckResult")
    fun loadStatistics() {
        withState { state ->
            repository.getStatistics().subscribe({ respon: ResponWrap<Any?> ->
                if ("1" == respon.code) {
                    val result = respon.data
                    // The payload is re-serialized to JSON and parsed as a list of CountResult,
                    // since the response data is untyped.
                    val list = GsonUtils.fromJson<MutableList<CountResult>>(GsonUtils.toJson(result), GsonUtils.getListType(CountResult::class.java))
                    // An empty or null list shows a toast and returns before any state change or
                    // event post, so the previous list stays on screen.
                    if (list.isNullOrEmpty()) {
                        ToastUtils.showShort("数据异常")
                        return@g
                    }
                    when {
                        state.type == 1 -> {
                            // Only entries with a positive exchange count and a non-null id become
                            // cards.
                            val data = list.filter { it.hnExcNum > 0 && it.id!=null }.map {
                                val isHn4143455 = ActivityCodes.isHn4143455Code(it.actLabel)
                                // Two code families map to fixed ids 30 and 31; any other label
                                // must be "act_" plus digits, e.g. "act_28" gives 28. A label that
                                // fails to parse falls back to id 0, which gets the default
                                // background and text color.
                                val actLabel = try {
                                    when {
                                        ActivityCodes.isHn2324Code(it.actLabel) -> {
                                            30
                                        }
                                        isHn4143455 -> {
                                            31
                                        }
                                        else -> {
                                            it.actLabel.replace("act_", "").toInt()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0
                                }
                                // With no expiry string the span is a positive 10 seconds, so such
                                // an entry never counts as expired.
                                val timeExpire = when {
                                    it.hnTimeExpire.isNullOrEmpty() -> {
                                        10L
                                    }
                                    else -> {
                                        val timeExpire = it.hnTimeExpire.ifEmpty { TimeUtils.getNowString() }
                                        // Seconds from now until the expiry time; a negative span
                                        // means the time has passed.
                                        TimeUtils.getTimeSpanByNow(timeExpire, TimeConstants.SEC)
                                    }
                                }
                                val isExpire = timeExpire < 0
                                ExchangeStatistics.Hn(
                                    id = actLabel,
                                    type = state.type,
                                    title = if (isExpire) StringUtils.getString(R.string.exchange_statistics_hn_exc_end,actLabel) else StringUtils.getString(R.string.exchange_statistics_hn_exc,actLabel),
                                    value = if (isExpire) it.hnExpire.orEmpty().ifEmpty { "0" } else it.hnAvailable.ifEmpty { StringUtils.getString(R.string.number_0) },
                                    postfix = StringUtils.getString(R.string.people_nums_postfix),
                                    total = (it.hnAvailable.toBigDecimal() + it.hnUsed.toBigDecimal()).toString(),
                                    used = TextFormatter.format("${it.hnExcNum}"),
                                    unused = TextFormatter.format("${it.hnCardNum}"),
                                    prefix = when (AppCache.accessor.getRoleType()) {
                                        "2" -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name_yl)
                                        }
                                        else -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name)
                                        }
                                    },
                                    bg = when (actLabel) {
                                        // Only ids 28 and 29 have an expired look; 30, 31 and all
                                        // others always use the normal card background.
                                        29 -> { if (isExpire) R.drawable.shape_exchange_card_expire else R.drawable.shape_exchange_hn_card_bg }
                                        30, 31 -> R.drawable.shape_exchange_card_bg
                                        else -> { if (actLabel == 28) {if (isExpire) R.drawable.shape_exchange_card_expire else R.drawable.shape_exchange_card_bg } else R.drawable.shape_exchange_card_bg }
                                    },
                                    textColor = when (actLabel) {
                                        29 -> { if (isExpire) R.color.common_app_hn_expire_text else R.color.common_app_blue_text_1 }
                                        30 -> R.color.common_app_blue_text_7
                                        31 -> R.color.common_white_FFFFFFF
                                        else -> { if (actLabel == 28) {if (isExpire) R.color.common_app_main_red_text_2 else R.color.common_app_blue_text_6 } else R.color.common_app_blue_text_6 }
                                    },
                                    isExpire = isExpire,
                                    actLabel = it.actLabel,
                                    timeExpire = if (it.hnTimeExpire.isNullOrEmpty()) {
                                        null
                                    } else {
                                        // The expiry string is re-parsed and shown as a date only,
                                        // with the time of day dropped.
                                        StringUtils.getString(R.string.exchange_statistics_hn_exc_time_expire,TimeUtils.millis2String(TimeUtils.string2Millis(it.hnTimeExpire), TimeUtils.getSafeDateFormat("yyyy年MM月dd日")))
                                    },
                                    desc = if (isHn4143455) {
                                        // Only the 4143455 code family gets a description, the
                                        // area names joined with "、".
                                        it.areaArr.orEmpty().joinToString(separator = "、")
                                    } else {
                                        null
                                    }
                                )
                            }
                            // For type 1 the list is always replaced, even when every entry was
                            // filtered out.
                            setState { copy(list = data) }
                        }
                        state.type == 2 -> {
                            // Type 2 shows at most one card, from the first label ending in "28"
                            // with a positive exchange count; if none matches, the state is left
                            // as it was.
                            list.firstOrNull { it.actLabel.endsWith("28") && it.zmExcNum > 0 }?.let {
                                val now = Calendar.getInstance()
                                // the Zm exchange ends on 2025-03-31 23:59:59
                                val expire = Calendar.getInstance().apply {
                                    set(2025, Calendar.MARCH, 31, 23, 59, 59)
                                }
                                // Uses the device clock against a fixed end moment in the device's
                                // default time zone.
                                val isExpire = now > expire
                                val data = listOf(ExchangeStatistics.Zm(
                                    id = 28,
                                    type = state.type,
                                    title = StringUtils.getString(R.string.exchange_statistics_zm_exc),
                                    value = it.zmAvailable.ifEmpty { StringUtils.getString(R.string.number_0) },
                                    postfix = StringUtils.getString(R.string.people_nums_postfix),
                                    total = (it.zmAvailable.toBigDecimal() + it.zmUsed.toBigDecimal()).toString(),
                                    used = TextFormatter.format("${it.zmExcNum}"),
                                    unused = TextFormatter.format("${it.zmCardNum}"),
                                    prefix = when (AppCache.accessor.getRoleType()) {
                                        "2" -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name_yl)
                                        }
                                        else -> {
                                            StringUtils.getString(R.string.exchange_statistics_hn_exc_name)
                                        }
                                    },
                                    bg = if (isExpire) R.drawable.shape_exchange_statistics_expire else R.drawable.shape_exchange_statistics,
                                    textColor = if (isExpire) R.color.common_app_main_bg else R.color.common_app_green_text,
                                    isExpire = isExpire,
                                    actLabel = it.actLabel,
                                    timeExpire = StringUtils.getString(R.string.exchange_statistics_hn_exc_time_expire,"2025年3月31日")
                                ))
                                setState { copy(list = data) }
                            }
                        }
                    }
                    // The raw parsed list is posted whatever the type, including type values other
                    // than 1 or 2, which change no state.
                    LiveDataBusWrapper.instance.post(
                        key = "event_data",
                        clazz = List::class.java,
                        data = list as List<*>
                    )
                } else {
                    // A failed response with no message fails silently; network errors are only
                    // printed.
                    if (respon.msg.isNullOrEmpty().not()) {
                        ToastUtils.showShort(respon.msg)
                    }
                }
            }) { throwable: Throwable ->
                throwable.printStackTrace()
            }
        }
    }

    fun setType(type: Int) {
        // Changing type does not reload; loadStatistics must be called again to rebuild the list.
        setState { copy(type = type) }
    }

    @SuppressLint("CheckResult")
    fun loadCardCount(block: (type:Int,bundle:Bundle) -> Unit) {
        withState { state ->
            repository.getCardCount().subscribe({ respon: ResponWrap<Any?> ->
                if ("1" == respon.code) {
                    // When the response has no count, the bundle is passed on empty, so readers
                    // fall back to getInt defaults.
                    val resp = GsonUtils.fromJson(GsonUtils.toJson(respon.data), YLCountResp::class.java)
                    val bundle = Bundle()
                    resp?.count?.apply {
                        bundle.putInt("card_unused",unused)
                        bundle.putInt("card_used",used)
                    }
                    // The callback gets the type read when the request started, not when the
                    // response arrived.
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
