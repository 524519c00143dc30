/*
 * Holds a mutable list of GoodsEntity items with integer next and limit values.
 */
package com.valtaza.store.ui.store.bean

data class GoodsListDef(var list: MutableList<GoodsEntity>, var next: Int, var limit: Int)
