/*
 * A longitude and latitude pair, both held as non-null strings.
 */
package com.valtaza.network

data class ToolslbsBean (var longitude: String,var latitude: String)
