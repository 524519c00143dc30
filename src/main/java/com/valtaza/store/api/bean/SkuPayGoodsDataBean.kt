/*
 * Mutable pair of a nullable name and a selected count.
 */
package com.valtaza.store.api.bean

data class SkuPayGoodsDataBean(var s_no_name: String?, var select_num: Int)
