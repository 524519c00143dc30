/*
 * Builds the label text for each segment of a stacked bar. For two or three stacks, the label goes
 * to the segment whose value matches and whose later segments are all zero. It shows "¥" plus
 * formatPrice of the entry's total y, and other segments get "". A single stack is always
 * labelled; null input gives "¥ 0.00", and longer stacks get no label.
 */
package com.valtaza.store.ui.me

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import app.feature.formatPrice

class YearStackedBarValueFormatter : ValueFormatter() {
    override fun getBarStackedLabel(value: Float, stackedEntry: BarEntry?): String {
        return stackedEntry?.yVals?.let {

            var mStrMax = formatPrice(stackedEntry.y.toString())
            return if (it.size == 1) {
                "\u00A5" + mStrMax // 单堆叠项显示总值
            } else if (it.size == 2) {
                if (it[0] == value && it[1] == 0f) {

                    "\u00A5" + mStrMax // 单堆叠项显示总值

                } else if (it[1] == value) {

                    "\u00A5" + mStrMax // 显示总值

                } else {
                    ""
                }
            } else if (it.size == 3) {
                // With stacks [7, 0, 0], value 7 passes here, so the lowest segment carries the
                // total.
                if (it[0] == value && it[1] == 0f && it[2] == 0f) {
                    "\u00A5" +  mStrMax // 单堆叠项显示总值
                } else if (it[1] == value && it[2] == 0f) {
                    "\u00A5" + mStrMax // 显示2堆叠的总值

                } else if (it[2] == value) {

                    "\u00A5" + mStrMax // 显示总值

                } else {
                    ""
                }
            } else {
                ""
            }

        } ?: "¥ 0.00"
    }
}
