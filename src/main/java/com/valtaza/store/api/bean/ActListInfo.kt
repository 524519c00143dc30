/*
 * Pairs an integer code with an untyped nullable data value that callers must cast before use.
 */
package com.valtaza.store.api.bean

data class ActListInfo(var code: Int, var data: Any?)
