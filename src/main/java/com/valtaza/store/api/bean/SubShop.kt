/*
 * Declares a sealed type with no members; being sealed, it cannot be instantiated itself.
 */
package com.valtaza.store.api.bean

sealed class SubShop {
}
