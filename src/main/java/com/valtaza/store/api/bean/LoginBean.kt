/*
 * Holds a single name that may be null; the class body is empty.
 */
package com.valtaza.store.api.bean

data class LoginBean(var name: String?) {
}
