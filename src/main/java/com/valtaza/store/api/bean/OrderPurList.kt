package com.valtaza.store.api.bean

import java.io.Serializable

/**
 * Implements Serializable so it can be passed whole, but every nested bean type must also be
 * Serializable or serialization fails at runtime. Code codes: t_type 1 merchant, 0 platform; type
 * 1 purchase, 2 brain, 3 shoot/play; empty sku_no_list means all SKUs.
 */
data class OrderPurList(
    var pro_id: Int?,
    var pur_id: Int,
    var pur_name: String?,
    var t_type: Int, //1是商家发布  0 平台发布

    var s_type: String?,//类型名
    var need_num: Int,//采购数量 （最低额度）
    var ordered_num: Int, //已下单数量
    var pur_award_num: Int, //已奖励数量
    var dis: DisTaskBean?,
    var goods_list: MutableList<OrderGoodsList>?,
    var dis_list: List<DisIndexBean>?,
    var award_goods: AwardGoodsList?,
    var award_repeat: Int?,  //是否允许重复 0允许重复 1不允许重复
    var pur_pending_num: Int?,//已下单未付款
    var award_rule: Int?,//奖励规则 0全部均分，1购买多少奖励1个，2单笔满多少送多少（送20个大倍10个小倍），3单笔达标全部商品各送1个
    var type_id: Int,
    var type : Int,//1 购买 ，2 脑力，3 拍摄播放
    var sku_no_list: List<String>?,//sku_no 数组 ，空全部
    var mIsTopVisible: Int ?,
    var type_name : String,
    var is_selected : Int,
    var goods_rep_list: List<OrderGoodsRepList>?,
    var mit_list : List<MITListBean>?,

    var r_goods_list: List<OrderRGoodsList>?

) : Serializable
