/*
 * Pairs a possibly null dialog fragment with an index and type.
 */
package com.valtaza.store.api.bean

import androidx.fragment.app.DialogFragment

data class DialogObj(
    var index: Int,  //索引
    var type: Int,  //类型
    var dialogFragment: DialogFragment? = null
)
