/*
 * Adds a divider after each item of a linear RecyclerView. getItemOffsets reserves space for the
 * drawable, and onDraw paints the drawable into that space below or beside every attached child.
 * With no drawable, both methods do nothing.
 */
package com.valtaza.store.base.rv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws drawable between the items of a linear list, as a row below each item (VERTICAL) or a
 * column after it (HORIZONTAL), sized by the drawable's intrinsic height or width.
 */
class RecycleViewDivider(
    context: Context?,
    private val orientation: Int,
    private val drawable: Drawable?,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        // Any orientation other than VERTICAL is treated as horizontal; for example, a drawable 2
        // px high adds 2 px below each item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        // Loops over the children currently attached, so the last item also gets a divider.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, matching the space getItemOffsets
                // reserved, and spans the parent's width minus its padding.
                val top = child.bottom + params.bottomMargin
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
