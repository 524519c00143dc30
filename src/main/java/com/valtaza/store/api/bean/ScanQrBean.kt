package com.valtaza.store.api.bean

import java.io.Serializable

/**
 * CanScanArea defaults to null and may be omitted; money here is an Int, unlike ScanOpenBean.
 */
data class ScanQrBean(var qr: String?, var type: Int, var tips: String?,var RewardType:Int,var money:Int, var CanScanArea:List<String>? = null) : Serializable
