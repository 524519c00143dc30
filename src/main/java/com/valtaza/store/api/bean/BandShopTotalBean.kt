/*
 * Mutable data holder with a single Int field, award_num.
 */
package com.valtaza.store.api.bean

data class BandShopTotalBean(var award_num:Int)
