/*
 * Models a distributor entry for a multi-type list adapter. The itemType getter turns the
 * condition code and the presence of img into one of three view types. The class is Serializable,
 * so instances can go through Java serialization.
 */
package com.valtaza.store.ui.store.bean

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * des:经销商信息
 */
class DistributorInfo(
    var id: Int?,
    var condition: Int,
    var name: String,
    var contact: String,
    var picture: String?,
    var mobile: String,
    var address: String,
    var img: String,
    var lat: String,
    var lng: String,
    var sid: Int?,
    var pay_disable: ArrayList<String>?,
    var distance: Int,// 距离
    var signs_url: String,// 签到入口
    var info: String,
    var goods_list: MutableList<GoodsEntity>?// 商品列表
) : MultiItemEntity, Serializable {

    /**
     * These are the view type codes that itemType can return.
     */
    companion object {
        const val TYPE_ITEM_L0 = 0
        const val TYPE_ITEM_L1 = 1
        const val TYPE_ITEM_L2 = 2
    }

    // condition 0 或 4 -> L0，否则按 img 是否为空区分 L1 / L2
    override val itemType: Int
        get() = when (condition) {
            // For example, condition 2 with an empty img yields TYPE_ITEM_L2 (2), and condition 2
            // with a non-empty img yields TYPE_ITEM_L1 (1).
            0, 4 -> TYPE_ITEM_L0
            else -> if (TextUtils.isEmpty(img)) TYPE_ITEM_L2 else TYPE_ITEM_L1
        }

    /**
     * The output leaves out picture and pay_disable, and goods_list is printed through its own
     * toString.
     */
    override fun toString(): String {
        return "DistributorInfo(id=$id, condition=$condition, name='$name', contact='$contact', mobile='$mobile', address='$address', img='$img', lat='$lat', lng='$lng', sid=$sid, distance=$distance, signs_url='$signs_url', info='$info', goods_list=$goods_list)"
    }


}
