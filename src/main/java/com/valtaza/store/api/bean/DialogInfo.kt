package com.valtaza.store.api.bean

import androidx.fragment.app.DialogFragment

/**
 * Mutable record for one dialog; isClick and isShow flags and dialogFragment are changed in place.
 */
data class DialogInfo(
    var index: Int,  //索引
    var id: Int, //dialog ID 值
    var type: Int,  //dialog类型
    var isClick: Boolean = false, //是否在点击
    var isShow: Boolean = false, //是否在显示
    var tag: String? = null,//标签
    var dialogFragment: DialogFragment? = null,
)
