package com.valtaza.store.api.bean

/**
 * One row of a payment log. Money amounts and times stay as strings; only no_reward_num may be
 * absent, every other Int is required.
 */
data class PayLogListBean(
    var c_nick_name: String?,// 消耗人
    var check_uid: String?,// 开单人
    var card_count: Int,// 张数
    var call_money: String?,// 剩余次数
    var type: Int,// 类型: 1、积分券 2、现金劵
    var pay_time: String?,// 时间
    var status: Int,// 支付状态: 1、抵扣美容金订单 2、抵扣现金消耗 3、抵扣美容金退回 4、抵扣现金退回 5、抵扣现金退回返回次数 6、抵扣现金退回返回次数
    var pay_money: String?,// 面值
    var uid: Int,// 用户id
    var exc_num: Int,// 抵扣次数
    var hnExcNum: String?,// 抵扣比例
    var nick_name: String?,// 用户名
    var no_reward_num: Int?,// 不送的张数
    var call_time: String?,// 开单时间
)
