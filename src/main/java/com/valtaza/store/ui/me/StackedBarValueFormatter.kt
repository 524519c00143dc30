/*
 * Turns each segment of a stacked bar into its label text. MPAndroidChart calls getBarStackedLabel
 * once per segment, passing that segment's value. Only the segment that matches the tests below
 * gets "¥" plus formatPrice of the bar's total y; every other segment gets "". A null entry or
 * stack array yields "¥ 0.00".
 */
package com.valtaza.store.ui.me

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import app.feature.formatPrice

class StackedBarValueFormatter : ValueFormatter() {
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
                    // Example: stacks [3, 5, 0] with total 8. Value 3 fails every test and value 5
                    // meets the next one, so only the middle segment shows the total 8.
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
