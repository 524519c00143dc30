/*
 * One search result: place details, distance, region info and its location.
 */
package com.valtaza.network

data class SearchResp(
        var title:String?,
        var address: String?,
        var tel:String?,
        var category:String?,
        var _distance:Float,
        var ad_info: AdInfo?,
        var location:Location)
