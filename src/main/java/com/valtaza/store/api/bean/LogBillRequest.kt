/*
 * Request that carries only a year, kept as a string.
 */
package com.valtaza.store.api.bean

data class LogBillRequest(var year: String)
