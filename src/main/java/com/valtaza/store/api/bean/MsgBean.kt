package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every constructor property, so each new field must itself be parcelable; popup,
 * follow_hr and extend rely on FollowHR and ExtendData being Parcelable. Most fields are nullable,
 * so readers must handle missing values.
 */
@Parcelize
data class MsgBean(
    var id: Int,
    var title: String?,
    val tip: String?,
    var FlowId: String?,//采购编码
    var ApproverName: String?,//审批人
    var ApproverMobile: String?,//审批人手机号
    var pdf_url: String?,//采购合同
    var pro_id: Int,//供应商Id
    var sid: Int,//客户PMId
    var start_time: String?,//开始日期
    var end_time: String?,//结束日期
    var awarded_num: String?,//中标数量
    var send_time: String?,//采购时间
    var exp_time: String?,//预计到账时间
    var oid: Int,
    var type: Int,
    var pay_type: String?,//付款方式
    var popup :List<List<String>>?,//中标列表
    var follow_hr : MutableMap<String,FollowHR>?,//跟单信息
    var pur_id: String ?,//备货单Id
    var content :String? , //投标内容
    var extend:ExtendData? , //踢出人员信息
    val jump :Int ,//跳转操作
): Parcelable
