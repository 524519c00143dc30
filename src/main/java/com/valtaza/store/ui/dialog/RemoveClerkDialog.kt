/*
 * Lets the user pick one clerk from a horizontal list passed in arguments under "data", and
 * reports that clerk's c_uid to the host. onViewCreated runs initViews after onCreateView has
 * inflated the view and sized the window. One IntRef holds the chosen id. The item child click
 * handler writes it, and the submit handler reads it. If no id has been chosen, submit shows a
 * toast and the dialog stays open.
 */
package com.valtaza.store.ui.dialog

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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.R
import com.valtaza.store.api.bean.ClerkBean
import com.valtaza.store.ui.adapter.ClerkAdapter
import click.setOnClick
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * 选择店员的对话框
 */
class RemoveClerkDialog : DialogFragment()  {

    // 选中店员后的回调，参数为店员的 c_uid
    private var onClerkSelected: ((Int) -> Unit)? = null
    private val viewCache = mutableMapOf<Int, View?>()
    // 通用缓存方法（支持泛型）
    private fun <T : View> findCachedView(viewId: Int): T? {
        // A null lookup is cached too, so an id missed before the view exists stays null for this
        // dialog instance; the cast to T is unchecked.
        return viewCache.getOrPut(viewId) { view?.findViewById(viewId) } as T?
    }


    /**
     * cUid changes when the tapped child is the row's ll_fr (the child click id ClerkAdapter
     * registers). The check flag moves to the tapped row.
     */
    private fun onClerkItemChildClick(cUid: Ref.IntRef, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position) as ClerkBean
        if (view.id == R.id.ll_fr) {
            cUid.element = data.c_uid
        }
        // Every row is rewritten so that only the tapped row has isCheck true, whichever child was
        // tapped; notifyDataSetChanged then redraws all rows.
        for (i in 0 until adapter.data.size) {
            val item = adapter.getItem(i) as ClerkBean
            if (i == position) {
                item.isCheck = true
            } else {
                item.isCheck = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun initViews() {
        // RecyclerView
        val adapter = ClerkAdapter()
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        adapter.setList(arguments?.getParcelableArrayList("data"))
        // The value starts at -1, so submit refuses until an ll_fr tap stores a c_uid; any stored
        // c_uid of 0 or less is also refused.
        val cUid = Ref.IntRef()
        cUid.element = -1
        adapter.setOnItemChildClickListener { a, v, p -> onClerkItemChildClick(cUid, a, v, p) }
        // 对话框提交和取消按钮
        findCachedView<TextView>(R.id.tv_submit_info)?.setOnClick {
            if (cUid.element <= 0) {
                ToastUtils.showLong("请选择店员")
                return@setOnClick
            }
            // dismiss is called first, and then the callback receives the stored id. It is only
            // reached when that id is above zero.
            dismiss()
            onClerkSelected?.invoke(cUid.element)
        }
        findCachedView<TextView>(R.id.tv_submit_cancel)?.setOnClick {
            dismiss()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_submit_info,
            window?.findViewById<ViewGroup>(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(0)) // 透明背景
        // The width is 75% of the screen width, rounded, so 1080 px gives 810; the height wraps
        // the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.75).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun setOnClerkSelectedListener(block: (Int) -> Unit) {
        onClerkSelected = block
    }

}
