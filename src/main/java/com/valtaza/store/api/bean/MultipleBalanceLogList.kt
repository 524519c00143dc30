package com.valtaza.store.api.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Constructor values are copied into mutable properties; pay_fee defaults to "0" when omitted.
 */
class MultipleBalanceLogList(type:Int, month:String, sum:Int, money:String,
                             var pay_fee:String = "0") : MultiItemEntity {

    var type = type
    /**
     * yyyyMM
     */
    var create_time :String = month
    var sum :Int = sum
    var money :String = money
    /**
     * These fields start null and are filled only after construction.
     */
    var change :String? = null
    var after :String? = null
    var title :String? = null
    var subtitle :String? = null
    var task:List<TaskBean>? = null
    /**
     * 提现状态
     * 0新订单
     * 1提现发起（已申请提现）
     * 2审核通过（通过提现申请）
     * 3审核拒绝（提现申请）
     * 4付款中（正在付款中）
     * 7付款成功
     * 9付款失败
     * -1 未请求状态
     */
    var status :Int = -1
    /**
     *  -1：未请求 0审核中 1 审核通过 2 审核拒绝
     */
    var ext_type :Int = -1
    /**
     *  -1：未请求 0审核中 1 审核通过 2 审核拒绝
     */
    var w_status :Int = -1
    var err_code_des:String? = null


    /**
     * The adapter picks the row layout from this value, so changing type later changes how the
     * item is drawn.
     */
    override val itemType: Int
        get() = type
}
