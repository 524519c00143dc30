/*
 * Groups a mutable list of HuiOrderBeanResp coupons under one integer type.
 */
package com.valtaza.store.ui.store.bean

data class HuiSelectBean(var type: Int,
                         var list: MutableList<HuiOrderBeanResp>)
