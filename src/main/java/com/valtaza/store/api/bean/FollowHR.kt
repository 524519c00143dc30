/*
 * Parcelable pair of a name and an awarded_num count, generated by @Parcelize.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FollowHR(
    val name: String,
    val awarded_num: Int): Parcelable
