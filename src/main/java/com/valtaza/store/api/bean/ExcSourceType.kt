package com.valtaza.store.api.bean

/**
 * Maps each entry to the server's type code 1 to 4; type defaults to null but every object here
 * sets it.
 */
sealed class ExcSourceType(val type: Int? = null) {
    /*
    把扫的单独拿出来
    则是服务端多了一个值来区分  1.扫码待兑区   2.兑换码待兑区   3.兑换码已兑区
    */
    //扫一扫返回
    object TypeScantCan : ExcSourceType(type = 1)

    //兑换码入口待兑
    object TypeExchangeTickets : ExcSourceType(type = 2)

    //兑换码入口已兑
    object TypeExchangeTicketsComplete : ExcSourceType(type = 3)

    object TypeScantCanBeOverdue:ExcSourceType(type = 4)

}
