package com.valtaza.store.api.bean

/**
 * The position field codes the placement as 0 banner, 1 video, 2 panel, 3 reviews, 4 goods, 5
 * recommendations.
 */
data class AdvertisingList(
	var img: String?,
	var link: String?,
	var appid: String?,
	var img2: String?,
	var src: String?,
	var link2: String?,
	var title: String?,
	var show: Int,
	var digest: String?,
	var position: Int,//广告位置 是banner0  还是 视频广告1  连续面板信息2  热门点评3  无价优品 4  灵感推荐5
	var video_hn: Array<String>?,
	var video_zm: Array<String>?

)
