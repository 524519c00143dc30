/*
 * The sealed singletons Type32 and Type54 fix value at 32 and 54.
 */
package com.valtaza.store.api.bean

/**
 * 多盒码、二盒码筛选
 */
sealed class BoxCodeFilterType(val value: Int) {
    object Type32 : BoxCodeFilterType(32)
    object Type54 : BoxCodeFilterType(54)
}
