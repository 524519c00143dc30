/*
 * Shows a search screen that keeps past keywords as tags, runs or clears searches, and can hand a
 * chosen keyword back to the previous screen. onViewCreated reads the search type from the
 * arguments, loads the stored history and sets up the click handlers. The history list is shared
 * state: each search or tag tap moves that keyword to the front, rebuilds the tags with
 * buildTagViews and saves the list through AppCache. When the search type is 1, 2 or 3, the
 * keyword is posted on the "search_keyword" LiveDataBus channel and the screen navigates up; for
 * other types the user stays here.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.FlowLayout
import click.ViewClickUtils

class SearchShopFragment : BaseExtendFragment() {

    /**
     * Keywords are kept newest first, so index 0 is the latest search, and this order decides
     * which tag group each keyword lands in.
     */
    private var history = ArrayList<String>()
    /**
     * Only 1, 2 or 3 make a search send its keyword back and close the screen; it stays 0 when no
     * arguments are given.
     */
    private var searchType = 0

    override fun getLayoutId(): Int {
        return 2131493158
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 禁止截屏
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // 获取搜索类型
        arguments?.let {
            // getInt gives 0 when the key is absent, which turns off sending the keyword back.
            searchType = it.getInt("search_type")
        }
        loadHistory()
        setupListeners()
    }

    /**
     * 切换更多标签的显示
     */
    private fun toggleMoreTags(view: View) {
        // Switches the second tag group, which holds the tags from the seventh onward, between
        // shown and gone.
        if (requireView().findViewById<FlowLayout>(R.id.FL_Search_View2).visibility == View.VISIBLE) {
            requireView().findViewById<FlowLayout>(R.id.FL_Search_View2).visibility = View.GONE
        } else {
            requireView().findViewById<FlowLayout>(R.id.FL_Search_View2).visibility = View.VISIBLE
        }
    }

    /**
     * 构建标签视图
     */
    fun buildTagViews() {
        // The expand button is needed only with more than six keywords, that is, only when some
        // tags spill into the second group.
        if (history.size > 6) {
            requireView().findViewById<ImageButton>(R.id.iv_search_down).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageButton>(R.id.iv_search_down).visibility = View.GONE
        }
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(14, 5, 14, 25)
        // Both groups are emptied first, so rebuilding after a reorder does not add the same tags
        // twice.
        requireView().findViewById<FlowLayout>(R.id.FL_Search_View)?.removeAllViews()
        requireView().findViewById<FlowLayout>(R.id.FL_Search_View2)?.removeAllViews()
        for (i in history.indices) {
            val resultView = TextView(context)
            resultView.gravity = Gravity.CENTER
            resultView.text = history[i]
            resultView.maxEms = 10
            resultView.ellipsize = TextUtils.TruncateAt.END
            resultView.maxWidth = 104
            resultView.setSingleLine()
            resultView.setBackgroundResource(2131231291)
            resultView.layoutParams = params
            // Indices 0 to 5 fill the first group; with 9 keywords, indices 6, 7 and 8 go to the
            // second group.
            if (i > 5) {
                requireView().findViewById<FlowLayout>(R.id.FL_Search_View2).addView(resultView, params)
            } else {
                requireView().findViewById<FlowLayout>(R.id.FL_Search_View).addView(resultView, params)
            }
            // The handler keeps the index i from this build, and it still points at the right
            // keyword because every tap rebuilds all tags from the reordered list.
            ViewClickUtils.setOnClick(resultView) {
                val keyword: String = history[i]
                // Moves the tapped keyword to the front: tapping index 3 of [a, b, c, d] gives [d,
                // a, b, c].
                history.removeAt(i)
                history.add(0, keyword)
                buildTagViews()
                AppCache.setSearchList(history)
                if(searchType == 1 || searchType == 2 || searchType == 3) {
                    LiveDataBus.getInstance().with("search_keyword", String::class.java).value = keyword
                    findNavController().navigateUp()
                }
            }
        }
    }

    /**
     * 加载历史记录
     */
    fun loadHistory() {
        // Stored keywords are appended to the list in memory, and the tags are drawn before the
        // empty hint is set.
        history.addAll(AppCache.getSearchList(history))
        buildTagViews()

        // 检查历史记录是否为空并设置可见性
        if (history.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_empty_view).visibility = View.GONE
        }
    }

    /**
     * 设置监听器
     */
    fun setupListeners() {
        // 返回
        ViewClickUtils.setOnClick(requireView().findViewById<LinearLayout>(R.id.mBackLayout)) {
            findNavController().navigateUp()
        }

        // 删除所有历史记录
        ViewClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_delete_bg)) {
            if (history.isEmpty()) {
                ToastUtils.showLong("暂无历史记录^-^")
            } else {
                // The list and cache are cleared only in the confirm listener, so closing the
                // dialog any other way keeps the history.
                val customizeDialog = CustomizeDialog("温馨提醒", "确认删除全部历史记录？")
                customizeDialog.setConfirmListener {
                    // 更新UI
                    requireView().findViewById<TextView>(R.id.tv_empty_view).visibility = View.VISIBLE
                    requireView().findViewById<FlowLayout>(R.id.FL_Search_View).visibility = View.GONE
                    requireView().findViewById<FlowLayout>(R.id.FL_Search_View2).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.iv_search_down).visibility = View.GONE
                    // 更新本地缓存
                    history.clear()
                    // The emptied list is saved, so the history is still empty the next time this
                    // screen opens.
                    AppCache.setSearchList(history)
                    customizeDialog.dismiss()
                }
                customizeDialog.show(parentFragmentManager, "delete")
            }
        }

        // 搜索框清空
        ViewClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.iv_search_delete)) {
            requireView().findViewById<AppCompatEditText>(R.id.search_Edt).text?.clear()
        }

        // 是否展开搜索历史
        requireView().findViewById<ImageButton>(R.id.iv_search_down).setOnClickListener { toggleMoreTags(it) }

        // 搜索
        ViewClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.order_list_search_bt)) {
            // Surrounding spaces are trimmed, so input made only of spaces starts no search.
            val keyword: String =
                requireView().findViewById<AppCompatEditText>(R.id.search_Edt).text.toString().trim()
            if (keyword.isNotEmpty()) {
                activity?.let { KeyboardUtils.hideSoftInput(it) }
                // 更新UI
                requireView().findViewById<TextView>(R.id.tv_empty_view).visibility = View.GONE
                requireView().findViewById<FlowLayout>(R.id.FL_Search_View).visibility = View.VISIBLE
                // 检查 keyword 是否已存在于 history 中 如果存在，移除旧的 keyword 并将其添加到列表最前面
                if (history.contains(keyword)) {
                    // Removing the old copy first keeps a repeated search from adding a second
                    // copy of the keyword.
                    history.remove(keyword)
                }
                // With history [a, b, c], searching "b" gives [b, a, c].
                history.add(0, keyword)
                buildTagViews()
                // 更新本地缓存
                AppCache.setSearchList(history)
                // Posts the keyword on the shared channel and then leaves this screen; other
                // search types just stay with the updated history.
                if(searchType == 1 || searchType == 2 || searchType == 3) {
                    LiveDataBus.getInstance().with("search_keyword", String::class.java).value = keyword
                    // 关闭当前Fragment
                    findNavController().navigateUp()
                }
            }
        }

        // 清空 EditText 内容
        requireView().findViewById<AppCompatEditText>(R.id.search_Edt).text?.clear()
    }
}
