/*
 * Result holder with one nullable Double, money, and no other fields.
 */
package com.valtaza.store.api.bean

data class VerifyQrBean(var money: Double?)
