/*
 * Pair of latitude and longitude values in degrees as doubles.
 */
package com.valtaza.network

data class Location(var lat: Double, var lng: Double)
