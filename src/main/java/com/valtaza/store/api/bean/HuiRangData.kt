package com.valtaza.store.api.bean

//"pid":3,"title":"xxxx","num":1,"rev_num":0,"rev_time":"","prizeratetype":0
data class HuiRangData(
    var pid: Int,
    var title: String?,
    var num: Int,
    var rev_num: Int,
    var rev_time: String?,
    var checkFlag: Boolean,

    var prizeratetype: Int?,
    var sku_name: String?,
    var sku_icon: String?,
    var sku_info: SkuInfo?,
    var exp_time: String?,
)
