/*
 * Shows a dialog 75% of the screen wide, with a horizontal list of the ClerkBean items passed
 * under "data". A row click moves the single highlight to that row and remembers its c_uid.
 * Confirm dismisses and passes that id to onClerkSelected, or shows a toast if no positive id was
 * picked.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.ClerkBean
import com.valtaza.store.ui.adapter.ClerkAdapter
import click.setOnClick
import kotlin.math.roundToInt

/**
 * 设置副店员（横向滚动）
 */
class SetDeputyClerkDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view as T?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            R.layout.dialog_set_deputy_clerk,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 宽度 75%
            val width = (ScreenUtils.getScreenWidth() * 0.75).roundToInt()
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
    }

    fun setupList() {
        val adapter = ClerkAdapter()
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.overScrollMode = View.OVER_SCROLL_NEVER
        adapter.setList(arguments?.getParcelableArrayList<ClerkBean>("data"))
        // Shared by the row listener and the confirm button. -1 means nothing has been picked yet.
        var selectId = -1
        // 单选逻辑
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            // Every registered child click moves the highlight, but only ll_fr changes selectId.
            when (view.id) {
                R.id.ll_fr -> {
                    // ll_fr is the child click id ClerkAdapter registers for a row.
                    selectId = item.c_uid
                }
            }
            // 更新所有的 check 状态
            for (i in adapter.data.indices) {
                val bean = adapter.getItem(i)
                bean.isCheck = (i == position) // 只有点击的那个为 true
            }
            adapter.notifyDataSetChanged() // 刷新 UI 以显示新的选中状态（主要是颜色变化）
        }
        // 确定按钮
        findCachedView<TextView>(R.id.tv_submit_info)!!.setOnClick {
            // Rejects the initial -1, and also a picked clerk whose c_uid is zero or negative.
            if (selectId <= 0) {
                ToastUtils.showLong("请选择店员")
                return@setOnClick
            }
            dismiss()
            // Runs after dismiss has been requested.
            onClerkSelected?.invoke(selectId)
        }
        // 取消按钮
        findCachedView<TextView>(R.id.tv_submit_cancel)!!.setOnClick {
            dismiss()
        }
    }

    /**
     * 设置选中店员回调
     */
     private var onClerkSelected: ((selectId: Int) -> Unit)? = null
     /**
      * While no listener is set, confirm with a valid pick only dismisses.
      */
     fun setOnClerkSelectedListener(block: (selectId: Int) -> Unit) {
         onClerkSelected = block
     }

}
