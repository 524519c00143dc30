package com.valtaza.network

/**
 * The place at a map point (api/tools/lbs): its province and the recommended place name, which
 * LocationMapActivity joins into its address search keyword.
 */
data class ToolslbsResp(var province: String?, var recommend: String?)
