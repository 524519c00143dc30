package com.valtaza.store.api.bean

/*
交易记录状态,
0扫码入库，
1:收货并获得帮扶，
2:获得订货授信，3:采购订单完成返积分
4：订货从库存系统返回积分至积分系统，
5: 违约支付冻结积分 6:支付违约金
100-999自定义*/

object RecLogsConstant {

    /**
     * 扫码入库
     */
    const val TYPE_SCAN_INNER_CODE_BOX_0 = 0

    /**
     * 收货并获得帮扶
     */
    const val TYPE_RECEIVE_HELP_1 = 1

    /**
     * 获得订货授信
     */
    const val TYPE_ORDER_CREDIT_2 = 2

    /**
     * 采购订单完成返积分
     */
    const val TYPE_PURCHASE_ORDER_3 = 3
    /**
     * 订货从库存系统返回积分至积分系统
     */
    const val TYPE_BACK_4 = 4

    /**
     * 违约支付冻结积分
     */
    const val TYPE_PAST_DUE_5 = 5

    /**
     * 支付违约金
     */
    const val TYPE_PAST_DUE_6 = 6

    /**
     * 订货下游扣返
     */
    const val TYPE_PLATFORM_SUBSIDIES = 9

    /**
     * 自定义
     */
    const val TYPE_GET_100 = 100

}
