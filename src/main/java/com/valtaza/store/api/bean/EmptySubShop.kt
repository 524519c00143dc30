package com.valtaza.store.api.bean

/**
 * A shared SubShop built with null, usable as a single placeholder instance.
 */
object EmptySubShop : SubShop(null)
