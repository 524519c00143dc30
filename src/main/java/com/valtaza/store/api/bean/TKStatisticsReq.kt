package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 统计信息
 */
@Parcelize
data class TKStatisticsReq(
    var start_time: String? = null,
    var end_time: String? = null,
    var arg: Int? = null,
    var branch_sid: Int? = null,
) :
    Parcelable
