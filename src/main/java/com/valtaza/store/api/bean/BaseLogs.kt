/*
 * Empty class marked open so other classes can extend it, though they inherit no members from it.
 */
package com.valtaza.store.api.bean

open class BaseLogs
