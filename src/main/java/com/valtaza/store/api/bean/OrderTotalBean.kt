/*
 * Holds one award count; Serializable so it can nest inside OrderShopProBean.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class OrderTotalBean(var award_num:Int) : Serializable
