/*
 * Holds a parcelable coordinate pair and address, stamped by default with the epoch-millisecond
 * time the instance is created.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceLocationInfo(
    val lat: Double,
    val lng: Double,
    val address: String,
    val lastTimeMillisecond: Long = System.currentTimeMillis()) : Parcelable
