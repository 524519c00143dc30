/*
 * Holds one list entry as a flat set of properties that all have defaults, so an instance is
 * usable before any field is set. It has no methods. Contact details repeat under several prefixes
 * (b_, r_, y_, z_, d_) as names, phones, images, times and coordinates.
 */
package com.valtaza.store.api.bean

class PackLogListExBean {
    var id: Int = 0

    var uid: Int = 0
    var shop_id: Int = 0
    var pay_status: Int = 0 //当前是否支付
    var pay_type: Int = 0 //支付方式
    var mkt_type: Int = 0
    /**
     * As a val, this keeps its 0 default unless something writes the backing field directly, since
     * Kotlin code can't reassign it.
     */
    val sku_num: Int = 0
    val spu_num: Int = 0
    var sku_info: SkuInfo? = null
    val sku_img: List<String>? = null
    /**
     * Null means absent, which is distinct from an empty outer list.
     */
    var sku_tips: List<List<String>>? = null
    var avg_price: String? = null

    var cp_img: String? = null
    var cp_title: String? = null

    var check_uid: Int = 0
    var uid2: Int = 0
    var hr: HRShop? = null
    var count_dh: Int = 0
    var count_sj: Int = 0

    var a_uid: Int = 0
    val buy_num: Int = 0

    /**
     * The amounts mix Float, Double and String types, so comparing or summing them needs
     * conversion first, and the String amounts are never parsed here.
     */
    val f_amount: Float = 0f
    val c_amount: Double = 0.0
    var d_amount: String? = null
    /**
     * Unlike d_amount, this defaults to empty rather than null, so the two need different
     * missing-value checks.
     */
    val r_amount: String = ""
    var dp_amount: String? = null
    val p_amount: Double = 0.0
    val total_amount: Double = 0.0

    val cancel_status: Int = 0
    /**
     * This is nullable but starts as "", so readers must treat both null and empty as unset.
     */
    var check_no: String? = ""
    var create_time: String? = ""
    var note: String? = ""
    var address: String? = ""
    val province: String = ""
    val city: String = ""
    val district: String = ""
    val town: String = ""
    val longitude: String = ""
    val latitude: String = ""
    val name: String = ""
    val mobile: String = ""
    val condition: String = ""
    val b_sname: String = ""
    var a_ptime: String? = ""
    var a_stime: String? = ""
    var a_status: String? = ""
    var a_jxs: String? = ""
    var a_jxsdh: String? = ""
    var a_psy: String? = ""
    var a_psydh: String? = ""
    var nick_name: String? = ""
    var check_time: String = ""
    var prizeratetype: Int? = 0
    val b_address: String = ""
    val b_city: String = ""
    val b_district: String = ""
    val b_img: String = ""
    val b_latitude: String = ""
    val b_longitude: String = ""
    val b_mobile: String = ""
    val b_name: String = ""
    val b_province: String = ""
    val b_time: String = ""
    val b_town: String = ""
    val img: String = ""
    /**
     * The default is -1 rather than 0, so an unset status can be told apart from a real 0.
     */
    var status: Int = -1
    var itemButtonType: String = ""
    var follow_hr: List<HRFlowShop>? = null
    var hr_list: List<HRFlowShop>? = null
    val b_sid: Int = 0
    val b_uid: Int = 0

    val j_type: Int = 0
    val z_uid: Int = 0
    val y_uid: Int = 0
    val d_uid: Int = 0
    val j_mark: Int = 0
    val j_uid: Int = 0
    val type: Int = 0

    /**
     * This is a String while the other *_uid fields are Int, so matching them needs conversion.
     */
    val r_uid: String = ""
    val r_time: String = ""
    val r_name: String = ""
    val r_mobile: String = ""
    val r_img: String = ""
    val r_province: String = ""
    val r_city: String = ""
    val r_district: String = ""
    val r_town: String = ""
    val r_longitude: String = ""
    val r_latitude: String = ""

    val y_time: String = ""
    val y_name: String = ""
    val y_mobile: String = ""
    val y_img: String = ""

    val z_time: String = ""
    val z_name: String = ""
    val z_mobile: String = ""
    val z_img: String = ""

    val d_mobile: String = ""
    val d_name: String = ""
    val dy_time: String = ""
    val rev_status: Int = 0
    val rev_time: String = ""

    val mark: Int = 0
    val list_type: Int = 0

    val out_trade_no: String = ""

    val sid: String = ""
    val sname: String = ""

    var checkButtonType: String = ""
    var pro_id: Int? = 0
}
