/*
 * Wraps one id string in a Parcelable generated by Parcelize.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PendingWriteOffParameter(
    val id: String
) : Parcelable
