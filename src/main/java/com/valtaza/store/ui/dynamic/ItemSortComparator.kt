package com.valtaza.store.ui.dynamic

import app.ui.cell.CellModel
import kotlin.comparisons.compareValues

/**
 * Orders cells ascending by sort.value, which is also the key the cache stores.
 */
class ItemSortComparator : Comparator<CellModel> {
    override fun compare(o1: CellModel, o2: CellModel): Int {
        return compareValues(o1.sort.value, o2.sort.value)
    }
}
