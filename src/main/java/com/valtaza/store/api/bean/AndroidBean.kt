/*
 * Holds version, url and desc as nullable strings, plus a force flag that can never be null.
 */
package com.valtaza.store.api.bean

data class AndroidBean(var version:String?,var url:String?,var desc:String?,var force:Boolean)
