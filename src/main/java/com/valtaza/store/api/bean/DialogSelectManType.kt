package com.valtaza.store.api.bean

import kotlinx.parcelize.Parcelize

/**
 * 选择邀请人类型
 */
@Parcelize
data class DialogSelectManType(
    var id: Int = 4,
    var tempStr: String = "",
    var uid: Int? = null,
) : TicketBase(4)
