/*
 * Builds a grid of tab views inside rootView, one horizontal row per group of columns items.
 * setItems, upsertItem and removeItem edit the shared items list, then padAndSort fills the last
 * row with placeholders and orders by sort, and render rebuilds every view and stores the sort
 * keys through AppCache. loadItems turns the stored keys back into NavItem objects for setItems,
 * and clicks on real tabs go to the callback from setOnItemClick.
 */
package app.ui.cell

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import click.onClick

class NavTabBuilder(private val rootView: LinearLayoutCompat) {
    private val items = mutableListOf<NavItem>()
    /**
     * Row width used both by chunked in render and by padAndSort; nothing in this class reassigns
     * it.
     */
    private var columns = 3 // 默认三列
    private var itemMarginTop = SizeUtils.dp2px(10f)
    private var onItemClick: ((NavItem) -> Unit)? = null


    /** 创建文本项 */
    private fun createTextItem(item: NavItem) = AppCompatTextView(rootView.context).apply {
        // Zero width with weight 1 splits a row evenly, so padding placeholders keep every tab the
        // same width.
        layoutParams = LinearLayoutCompat.LayoutParams(0, -2, 1f)
        gravity = Gravity.CENTER
        setTextColor(ColorUtils.getColor(R.color.color_2C2C2C))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        text = StringUtils.getString(item.titleRes)
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            ResourceUtils.getDrawable(item.iconRes),
            null,
            null
        )
        onClick {
            // onItemClick is read when the click happens, so a callback set after rendering still
            // works.
            onItemClick?.invoke(item)
        }
    }

    /** 创建空占位项 */
    private fun createPlaceholderView() = View(rootView.context).apply {
        layoutParams = LinearLayoutCompat.LayoutParams(0, -2, 1f)
    }

    /** 创建行容器 */
    private fun createRow() = LinearLayoutCompat(rootView.context).apply {
        layoutParams = LinearLayoutCompat.LayoutParams(-1, -2).apply {
            topMargin = itemMarginTop
        }
        orientation = LinearLayoutCompat.HORIZONTAL
    }

    /** 核心渲染逻辑 */
    private fun render(items: List<NavItem>) {
        rootView.removeAllViews()
        items.chunked(columns).forEach { rowItems ->
            rootView.addView(
                createRow().apply {
                    rowItems.forEach { item ->
                        addView(
                            when (item) {
                                is NavItem.NavPlaceholder -> createPlaceholderView()
                                else -> createTextItem(item)
                            }
                        )
                    }
                }
            )
        }
        saveItems(items)
    }

    /** 删除项目并重新渲染 */
    fun removeItem(item: NavItem) {
        // remove drops only the first equal entry. With 3 columns, removing NavSortSecond from
        // [First, Second, Third] leaves 2 items, so one placeholder is added to refill the row.
        if (items.isNotEmpty()) {
            items.remove(item)
            padAndSort()
            render(items)
        }
    }

    /** 添加项目并重新渲染 */
    fun upsertItem(item: NavItem) {
        // 查找是否存在 sort 相同的项目
        val existingIndex = items.indexOfFirst { it.sort == item.sort }

        // Each real item has its own sort, so a match puts the same object back in place.
        // Otherwise the first placeholder is reused: upserting NavSortSecond into [First, Third,
        // Placeholder] gives [First, Third, Second], sorted to [First, Second, Third].
        if (existingIndex != -1) {
            // 存在相同 sort，替换该项目
            items[existingIndex] = item
            padAndSort()
            render(items)
        } else {
            // 不存在相同 sort，查找占位符替换
            val placeholderIndex = items.indexOfFirst { it is NavItem.NavPlaceholder }
            if (placeholderIndex == -1) {
                // 没有占位符，直接添加
                items.add(item)
            } else {
                // 替换第一个占位符
                items[placeholderIndex] = item
            }
            padAndSort()
            render(items)
        }
    }

    fun loadItems(): List<NavItem> {
        return AppCache.getNavIds().run {
            if (isEmpty()) listOf()
            else {
                // toInt throws on any non-numeric entry; numbers outside 0..5, including the
                // placeholder's Int.MAX_VALUE, map to NavPlaceholder.
                split(",").map { it.toInt() }.toIntArray().map {
                    when (it) {
                        NavItem.NavSortFirst.sort -> NavItem.NavSortFirst
                        NavItem.NavSortSecond.sort -> NavItem.NavSortSecond
                        NavItem.NavSortThird.sort -> NavItem.NavSortThird
                        NavItem.NavSortFifth.sort -> NavItem.NavSortFifth
                        NavItem.NavSortSixth.sort -> NavItem.NavSortSixth
                        NavItem.NavSortFourth.sort -> NavItem.NavSortFourth
                        else -> NavItem.NavPlaceholder
                    }
                }
            }
        }
    }

    private fun saveItems(items: List<NavItem>) {
        // An empty list is never written, so the keys stored before remain.
        if (items.isNotEmpty()) {
            AppCache.setNavIds(items.map { it.sort }.joinToString(","))
        }
    }


    /** 排序并补齐列 */
    private fun padAndSort() {
        (items.size % columns).let { remainder ->
            if (remainder != 0) {
                // With 3 columns and 4 items, the remainder is 1, so 2 placeholders are added.
                // Their Int.MAX_VALUE sort moves them to the end.
                repeat(columns - remainder) {
                    items.add(NavItem.NavPlaceholder)
                }
            }
        }
        items.sortBy { it.sort }
    }

    /** 设置项点击回调 */
    fun setOnItemClick(call: (NavItem) -> Unit) {
        onItemClick = call
    }

    /** 设置新项目并重新渲染 */
    fun setItems(list: List<NavItem>) {
        items.clear()
        items.addAll(list)
        // An empty list clears items but leaves the current views and stored keys as they were.
        if (items.isEmpty()) return
        padAndSort()
        render(items)
    }
}
