/*
 * Search input: longitude and latitude as nullable strings, plus an optional keyword.
 */
package com.valtaza.network

data class SearchBean(var longitude: String?,
                      var latitude: String?,
                      var keyword:String?)
