package com.valtaza.store.api.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * canScanArea defaults to null and may be omitted; money here is an Int, unlike ScanOpenBean.
 */
data class ScanQrBean(var qr: String?, var type: Int, var tips: String?, @SerializedName("RewardType") var rewardType: Int, var money: Int, @SerializedName("CanScanArea") var canScanArea: List<String>? = null) : Serializable
