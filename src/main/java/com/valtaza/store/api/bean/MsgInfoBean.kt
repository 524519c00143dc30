package com.valtaza.store.api.bean

/**
 * The type value selects the notice kind, from 1 for ordinary up to 6 for logistics.
 */
data class MsgInfoBean(
    var msg_type: String?,//公告标题  跟单信息  采购信息  出库通知  物流信息
    var name: String?,//公告内容
    var time: String?,//时间
    var type:Int//公告类型：1-普通公告，2-重要公告，3-跟单邀请  4-采购公示 5-出库通知 6-物流信息
)
