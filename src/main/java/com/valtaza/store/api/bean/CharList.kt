/*
 * Pairs a month number with float money and sum values.
 */
package com.valtaza.store.api.bean

data class CharList (
    var money:Float,
	var month:Int,
	var sum:Float
)
