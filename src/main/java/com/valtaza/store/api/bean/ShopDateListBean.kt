/*
 * Pairs a date string, which may be null, with its list of ShopTagBean entries.
 */
package com.valtaza.store.api.bean

data class ShopDateListBean(var date: String?, var tag: List<ShopTagBean>)
