/*
 * Immutable record of nested values with an Int count and Float total, passable through Parcels.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Hn(
        val box: Box,
        val count: Int,
        val hx: Hx,
        val month: MonthXXX,
        val total: Float,
        val yy: Yy
) : Parcelable
