/*
 * Holds the display data for one exchange statistics card as a sealed hierarchy with two
 * Parcelable variants, Hn and Zm. Each variant's constructor overrides the base properties and
 * passes most of its values up to the base constructor. Hn adds the activity-region fields, while
 * Zm leaves regionTitle and region null. The six label and unit fields (usedDes through
 * card_numUnit) are not overridden, so every instance gets them from string resources through
 * StringUtils when the base constructor runs. Because Parcelize writes only the
 * primary-constructor properties of Hn or Zm, those labels are not stored in a parcel. They are
 * looked up again from resources when an instance is rebuilt from a parcel.
 */
package com.valtaza.store.api.bean

import androidx.annotation.Keep
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
/**
 * 兑换统计.
 */
sealed class ExchangeStatistics(
    open val type: Int,
    open val year: Int,
    open val title: String = "",
    open val available: String = "",//可兑数
    open val des_available: String = "",//描述几可兑
    open val used: String = "",//已兑数
    open val exc_num: String = "",//几兑xx
    open val card_num: String = "",//xx卡数
    open val usedDes: String = StringUtils.getString(R.string.accumulated_rewards),
    open val usedUnit: String = StringUtils.getString(R.string.symbols_pot),
    open val exc_numDes: String = StringUtils.getString(R.string.reward_frequency),
    open val exc_numUnit: String = StringUtils.getString(R.string.symbols_second),
    open val card_numDes: String = StringUtils.getString(R.string.accumulated_redemption),
    open val card_numUnit: String = StringUtils.getString(R.string.symbols_pot),
    open val deconvertText: String = "",//兑卡描述
    open val zIndex0Bg: Int = 0,//底层背景
    open val zIndex1Bg: Int = 0,//顶层背景
    open val expired: Boolean = false,//过期判断
    open val hn_time_expire: String? = null,//时间描述
    open val act_label: String? = null,
    open val regionTitle: String? = null,//活动范围
    open val region: String? = null
) {

    /**
     * 带活动范围的统计.
     */
    @Parcelize
    data class Hn(
        override val year: Int,
        override val type: Int = 0,
        override val title: String = "",
        override val available: String = "",//可兑数
        override val des_available: String = "",//描述几可兑
        override val used: String = "",//已兑数
        override val exc_num: String = "",//几兑xx
        override val card_num: String = "",//xx卡数
        override val deconvertText: String = "",//兑卡描述
        override val zIndex0Bg: Int = 0,//底层背景
        override val zIndex1Bg: Int = 0,//顶层背景
        override val expired: Boolean = false,
        override val hn_time_expire: String? = null,//时间描述
        override val act_label: String? = null,
        override val regionTitle: String? = "活动范围:",//兑奖活动范围描述
        override val region: String? = null
    ) : ExchangeStatistics(
        type = type,
        year = year,
        title = title,
        available = available,
        des_available = des_available,
        used = used,
        exc_num = exc_num,
        card_num = card_num,
        zIndex0Bg = zIndex0Bg,
        zIndex1Bg = zIndex1Bg,
        expired = expired,
        hn_time_expire = hn_time_expire,
        act_label = act_label,
        regionTitle = regionTitle,
        region = region
    ), Parcelable

    /**
     * 基本统计.
     */
    @Parcelize
    data class Zm(
        override val year: Int,
        override val type: Int = 0,
        override val title: String = "",
        override val available: String = "",//可兑数
        override val des_available: String = "",//描述几可兑
        override val used: String = "",//已兑数
        override val exc_num: String = "",//几兑xx
        override val card_num: String = "",//xx卡数
        override val deconvertText: String = "",//兑卡描述
        override val zIndex0Bg: Int = 0,//底层背景
        override val zIndex1Bg: Int = 0,//顶层背景
        override val expired: Boolean = false,
        override val hn_time_expire: String? = null,//时间描述
        override val act_label: String? = null
    ) : ExchangeStatistics(
        type = type,
        year = year,
        title = title,
        available = available,
        des_available = des_available,
        used = used,
        exc_num = exc_num,
        card_num = card_num,
        zIndex0Bg = zIndex0Bg,
        zIndex1Bg = zIndex1Bg,
        expired = expired,
        hn_time_expire = hn_time_expire,
        act_label = act_label
    ), Parcelable
}
