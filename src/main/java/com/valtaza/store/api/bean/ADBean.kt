/*
 * Holds one mostly mutable record of strings, integer flags and optional province and city lists;
 * only HotNewTitle, new and sub_title have defaults, so every other argument must be passed.
 */
package com.valtaza.store.api.bean

data class ADBean(var img: String?,
                  var link: String?,
                  var title: String?,
                  var digest: String?,
                  var show: Int,
                  val type: Int?,
                  val province: List<String>?,
                  val city: List<String>?,
                  var HotNewTitle : Int = 0,
                  var s_time: String?,
                  var e_time: String?,
                  var mShowTimeStr: String?,
                  var status: String?,
                  var new: Int? = null,
                  var sub_title: String? = null
                  )
