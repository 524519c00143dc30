/*
 * Pairs a nullable name with a nullable list of AdvertisingList entries.
 */
package com.valtaza.store.api.bean

data class Advertising(var name: String?, var value:List<AdvertisingList>?)
