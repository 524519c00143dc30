/*
 * Holds two required strings, each paired with a nullable images string.
 */
package com.valtaza.store.api.bean

data class CiticAD(
    var ZX_ADVERTISEMENT: String,
    var ZX_ADVERTISEMENT_IMAGES: String?,
    var ZX_CREDIT_CARD: String,
    var ZX_CREDIT_CARD_IMAGES: String?
)
