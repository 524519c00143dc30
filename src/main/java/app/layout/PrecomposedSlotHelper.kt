/*
 * Slot extensions for precomposed handles: index is always 0, reuse does nothing.
 */
package app.layout

import androidx.compose.ui.layout.SubcomposeLayoutState.PrecomposedSlotHandle

fun PrecomposedSlotHandle.getSlotIndex():Int{
    return 0
}

fun PrecomposedSlotHandle.reuse(index:Int,id:Long){
}
