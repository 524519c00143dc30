/*
 * Plain record for one activity; every field may be null and defaults to null except flow_status,
 * which callers must always supply.
 */
package com.valtaza.store.api.bean

data class DisAct(
  val id: Int? = null,
  val uid: Int? = null,
  val title: String? = null,
  val start_time: String? = null,
  val end_time: String? = null,
  val type: Int? = null,
  val type_name: String? = null,
  val status: Int? = null,
  val status_text: String? = null,
  val awarded_num: Int? = null,
  val pro_status: Int? = null,
  val flow_status: Int,
  val pur: ActPurDis? = null,
  val dis: ActPurDis? = null,
)
