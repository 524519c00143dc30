package com.valtaza.store.api.bean

/**
 * A shared SubShop, usable as a single placeholder instance.
 */
object EmptySubShop : SubShop()
