/*
 * Parcelable message payload whose parcel reading and writing @Parcelize generates from the
 * constructor properties.
 */
package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SocketBean(
    var msg: MsgBean?, var list: List<EventBean>?, var type: String?, var ckey: String?, var exp: Int
) : Parcelable
