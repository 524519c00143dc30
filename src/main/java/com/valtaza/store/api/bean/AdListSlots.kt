package com.valtaza.store.api.bean

/**
 * The ad slots of api/ad/get that the app shows; each holds its ads in value.
 */
data class A5(var name: String?, var value: List<ADBean>?)

data class A6(var name: String?, var value: List<ADBean>?)

data class A10(var name: String?, var value: List<ADBean>?)
