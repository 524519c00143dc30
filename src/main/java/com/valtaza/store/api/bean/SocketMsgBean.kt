/*
 * Parcelable wrapper pairing a type string with a nested SocketBean payload.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SocketMsgBean(
    var type: String?, var data: SocketBean?
) : Parcelable
