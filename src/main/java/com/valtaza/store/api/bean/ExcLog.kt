/*
 * Holds one log entry as a mutable data class that is also a BaseLogs.
 */
package com.valtaza.store.api.bean

/**
 * Only exp_time, money and check_uid have defaults; every other property must be passed when
 * constructing.
 */
data class ExcLog(
	var id: Int,
	var out_trade_no: String,
	var exp_time: String? = null,
	var exp_status: Int,
	var prizeratetype: Int,
	var money: String? = null,
	var type: Int,
	var uid: Int,
	var c_uid: Int,
	var check_uid: Int? = null,
	var open: Int,
	var status: Int,
	var check_status: Int,
	var create_time: String,
	var nick_name2: String,
	var uid2: Int,
	var title: String,
) : BaseLogs()
