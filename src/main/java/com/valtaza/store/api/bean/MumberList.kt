/*
 * Data holder for one member entry; isLastItem defaults to false unless set.
 */
package com.valtaza.store.api.bean

data class MumberList(
        var uid:Int,
var condition: Int, //	任务条件(满1份_1；满3份_3；...)
var nick_name: String?, 	//	昵称
var shop_note: String?, 	//	绑定店铺备注
var mobile: String?, 	//	手机号
var isLastItem: Boolean = false,
        var avatar_url: String?
)
