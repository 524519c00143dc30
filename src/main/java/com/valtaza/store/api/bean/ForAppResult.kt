/*
 * Parcelable result with required oid and num; order_no and goods_name default to null when
 * omitted.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ForAppResult(
    val oid: Int,
    val order_no: String?= null,
    val goods_name: String?= null,
    val num: Int
): Parcelable
