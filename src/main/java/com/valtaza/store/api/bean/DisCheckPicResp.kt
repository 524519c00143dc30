/*
 * Response that only wraps a non-null list of CheckDisBean entries.
 */
package com.valtaza.store.api.bean

data class DisCheckPicResp(
  val list: List<CheckDisBean>
)
