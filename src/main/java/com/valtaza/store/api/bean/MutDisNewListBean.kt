/*
 * Data holder for one task entry with completed_num, need_num and nullable dis_name.
 */
package com.valtaza.store.api.bean

data class MutDisNewListBean constructor(
var pro_id: Int, 	//	任务id
var dis_id: Int, 	//	任务内容
var awarded_num: Int, 	//	奖励次数
var status: Int, 	//	状态（1邀请人_0:状态不受影响 2邀请人_0:变待邀请 ）
var dis_name: String?,
var completed_num: Int,
var need_num: Int
)
