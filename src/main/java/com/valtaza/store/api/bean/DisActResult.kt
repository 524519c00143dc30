/*
 * Holds the list of DisAct records, which defaults to null rather than empty.
 */
package com.valtaza.store.api.bean

data class DisActResult(
  val list: List<DisAct>?= null
)
