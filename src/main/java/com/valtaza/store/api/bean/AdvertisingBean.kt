/*
 * Holds ten nullable Advertising slots, A1 to A10, and each slot may be absent on its own.
 */
package com.valtaza.store.api.bean

data class AdvertisingBean(
	var A1:Advertising?,
	var A2:Advertising?,
	var A3:Advertising?,
	var A4:Advertising?,
	var A5:Advertising?,
	var A6:Advertising?,
	var A7:Advertising?,
	var A8:Advertising?,
	var A9:Advertising?,
	var A10:Advertising?
)
