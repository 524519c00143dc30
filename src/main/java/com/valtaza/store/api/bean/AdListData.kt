/*
 * Groups three required values of types A5, A6 and A10 in one mutable holder.
 */
package com.valtaza.store.api.bean

data class AdListData(var A5: A5, var A6: A6,var A10: A10)
