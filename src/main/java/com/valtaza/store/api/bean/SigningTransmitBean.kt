/*
 * Pairs one OrderPurList with an optional list of OrderDisIllList entries.
 */
package com.valtaza.store.api.bean

data class SigningTransmitBean(var signing_data:OrderPurList,var s_list:List<OrderDisIllList>?)
