/*
 * Wraps a single Month and is made Parcelable by the Parcelize plugin, so it can go into an
 * Android Parcel.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class All(val month: Month) : Parcelable
