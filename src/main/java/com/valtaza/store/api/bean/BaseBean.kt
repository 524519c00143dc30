/*
 * Holds a nullable String code and msg alongside a nullable list of HistoryRankBean values in
 * data.
 */
package com.valtaza.store.api.bean

data class BaseBean(var code: String?, var data: List<HistoryRankBean>?, var msg: String?)
