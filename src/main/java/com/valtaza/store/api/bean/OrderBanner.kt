/*
 * Holds one banner entry: an integer icon, two text strings and a status code.
 */
package com.valtaza.store.api.bean

data class OrderBanner(var icon: Int, var title: String, var des: String, var status: Int)
