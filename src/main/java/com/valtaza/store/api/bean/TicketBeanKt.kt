/*
 * Top-level helpers, exposed to Java as TicketBeanKt, that total verification counts and build
 * date ranges.
 */
@file:JvmName("TicketBeanKt")

package com.valtaza.store.api.bean

import app.feature.DateUtils
import java.text.SimpleDateFormat
import java.util.Date

/*核销总数*/
fun getCheckingSumInfo(inuse: InuseBean?): Int{
    // Any null along a chain counts as 0, so a null inuse returns 0.
    return  (inuse?.exc?.exc_hn ?: 0) + (inuse?.exc?.exc_zm ?: 0) + (inuse?.dis?.dis_num ?: 0) + (inuse?.act?.act_num ?: 0)
}

/**
 * 获取往前n天的时间段
 * @param beforeTime 往前天数
 * @return Pair<String,String> first ~ second
 */
fun getTimeSlot(beforeTime: Int, format: String = TicketCons.TimeFormat_Point): Pair<String,String>{
    val sdf = SimpleDateFormat(format)
    val end = sdf.format(Date())
    // A beforeTime of 0 skips DateUtils and returns today for both ends. Any other value takes the
    // start from DateUtils.beforeAfterDate in the same format.
    val start = if(beforeTime == 0) sdf.format(Date()) else DateUtils.beforeAfterDate(beforeTime,format)
    return Pair(start, end)
}
