/*
 * Groups a name and num with a mutable list of TKDetailsBean entries.
 */
package com.valtaza.store.api.bean

data class TKCardListBean(
  val name: String?,
  val num: Int,
  val list: MutableList<TKDetailsBean>
)
