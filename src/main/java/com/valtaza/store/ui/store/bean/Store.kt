package com.valtaza.store.ui.store.bean

/**
 * The shop that sells a product.
 */
data class Store(var shop_name: String?, var signs_url: String?, var info: String?)
