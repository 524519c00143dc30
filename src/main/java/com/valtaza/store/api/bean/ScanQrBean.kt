package com.valtaza.store.api.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * canScanArea defaults to null and may be omitted; money is the reward in yuan as text ("2.30"), as in ScanOpenBean.
 */
data class ScanQrBean(var qr: String?, var type: Int, var tips: String?, @SerializedName("RewardType") var rewardType: Int, var money: String?, @SerializedName("CanScanArea") var canScanArea: List<String>? = null) : Serializable
