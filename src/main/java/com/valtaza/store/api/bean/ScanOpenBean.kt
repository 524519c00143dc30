/*
 * Holds money as nullable text, integer id and type, and an optional TaskListBean list; it is
 * Serializable.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class ScanOpenBean(var money: String?, var id: Int,var type:Int,var task:List<TaskListBean>?) : Serializable
