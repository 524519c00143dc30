package com.valtaza.store.ui.store.bean

/**
 * Store info response; sid defaults to -1 when absent, and list, pay_disable and pay_fold may be
 * null while goods_list may not.
 */
data class StoreInfoReset(
    var uid: Int, //企业用户id
    var sid: Int = -1, //企业子帐号id
    var signs_url: String?, //营业执照图片
    var info: String, // 简介
    var shop_name: String, // 商铺名称
    var contact: String, // 联系人
    var mobile: String, // 联系电话
    var address: String, // 详细地址
    var pay_disable: ArrayList<String>?,
    var goods_list: List<GoodsEntity>, // 商品列表
    var list: List<GoodsEntity>?, // 商品列表
    var pay_fold: Int?, // 折叠展示
    var next: Int // 是否有下一页
)
