package com.valtaza.store.ui.me

// Content type lookup for a list item: the item is read, no type is assigned.
class ListItemAccessor(private val arg: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here; otherwise the result is always null.
        arg[index]
        return null
    }
}
