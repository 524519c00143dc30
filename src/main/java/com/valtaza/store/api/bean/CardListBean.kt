/*
 * A page of card items with counts; list and pop may be null.
 */
package com.valtaza.store.api.bean

data class CardListBean(
        var total : Int,
        var list: List<CardListItemBean>?,
        var pop : Int?,
        var next : Int,
        var limit : Int
)
