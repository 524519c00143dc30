/*
 * Parcelable set of num, a_uid and sku_arg; remind is optional and defaults to null.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ForAppParameter(
    val num: Int,
    val a_uid: Int,
    val sku_arg: Int,
    val remind: String?= null
): Parcelable
