/*
 * Parcelize generates the parcel code from count, month and total, so MonthX needs Parcelize
 * support.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Box(
    val count: Int,
    val month: MonthX,
    val total: Int
):Parcelable
