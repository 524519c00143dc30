package com.valtaza.store.api.bean

import kotlinx.parcelize.Parcelize

/**
 * 弹窗必要参数
 */
@Parcelize
data class DialogTicketType(
    var id: Int = 3,
    var tempStr: String = "",
    var arg : Int = -1
) : TicketBase(3)
