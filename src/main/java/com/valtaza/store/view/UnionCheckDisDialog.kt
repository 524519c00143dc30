/*
 * Lists pictures returned by `PromotionModule` and lets the user pick one of them. On view
 * creation it reads a `DisCheckPicReq` from the "checkKey" argument and asks the module to submit
 * it. The response arrives through `checkPicResult` and fills the adapter. Tapping an item's
 * select or photo view toggles a single selection held in `selectedId`. Confirm passes that id to
 * `onSelected` and closes the dialog, and cancel only closes it.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.CheckDisBean
import com.valtaza.store.api.bean.DisCheckPicReq
import com.valtaza.store.api.bean.DisCheckPicResp
import com.valtaza.store.viewmodel.PromotionModule
import app.network.ImageLoader
import click.ViewClickUtils
import kotlin.math.roundToInt

class UnionCheckDisDialog : DialogFragment() {
    /**
     * This is assigned in `onViewCreated` before `initViews`, which reads `checkPicResult` from
     * it. Reversing that order would throw an uninitialized-property exception.
     */
    private lateinit var module: PromotionModule
    private var onSelected: ((Int) -> Unit)? = null
    /**
     * A value of -1 means nothing is selected. Confirm accepts only ids greater than 0, so an item
     * whose id is 0 or negative can never be confirmed.
     */
    private var selectedId = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_union_check_dis, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is 90% of the screen, rounded; for example, 1080 px gives 972 px.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With `this` as the owner, the model is scoped to this dialog's own `ViewModelStore`, not
        // to the host activity.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        initViews(view)
        // With no arguments, or nothing stored under "checkKey", no request is made and the list
        // stays empty.
        arguments?.let { bundle ->
            bundle.getParcelable<DisCheckPicReq>("checkKey")?.let {
                module.submitDisPic(it)
            }
        }

    }

    private fun initViews(view: View) {
        val disAdapter = CheckDisAdapter()
        view.findViewById<RecyclerView>(R.id.Rv_dis_list).adapter = disAdapter
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        ViewClickUtils.onClick(tvCancel) {
            dismiss()
        }
        val tvSure = view.findViewById<TextView>(R.id.tv_sure)
        ViewClickUtils.onClick(tvSure) {
            // If no `onSelected` handler is set, confirm does nothing: it neither closes the
            // dialog nor shows the toast.
            if (onSelected != null) {
                if (selectedId > 0) {
                    onSelected?.invoke(selectedId)
                    dismiss()
                } else {
                    ToastUtils.showLong("请选择申请复核的照片")
                }
            }
        }
        // Toggle the clicked item; every other item is deselected
        disAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val list = adapter.data as List<CheckDisBean>
            // Items are matched by id, not by position. For example, with ids [3, 7] and 3
            // selected, tapping 7 clears 3 and sets `selectedId` to 7. Tapping 7 again clears it
            // and sets `selectedId` back to -1.
            val data = list[position]
            list.forEach {
                if (data.id == it.id) {
                    it.isSelect = !it.isSelect
                    if (it.isSelect) {
                        selectedId = it.id
                    } else {
                        selectedId = -1
                    }
                } else {
                    it.isSelect = false
                }
            }
            // A full refresh is needed because the previously selected row also changes its mask.
            adapter.notifyDataSetChanged()
        }
        // Null responses are ignored and leave the current list untouched.
        module.checkPicResult.observe(this, object : Observer<DisCheckPicResp?> {
            override fun onChanged(resp: DisCheckPicResp?) {
                if (resp == null) {
                    return
                }
                // For a null or empty list, `setList` is skipped and only the empty view is
                // installed, so the adapter keeps whatever data it already had.
                if (resp.list.isNullOrEmpty()) {
                    disAdapter.applyEmptyView()
                } else {
                    disAdapter.setList(resp.list)
                }
            }
        })
    }

    fun setOnSelected(block: (Int) -> Unit) {
        onSelected = block
    }

    /**
     * A null receiver does nothing. Each call inflates a new empty view.
     */
    private fun CheckDisAdapter?.applyEmptyView() {
        this?.let {
            val view = ViewUtils.layoutId2View(R.layout.item_dis_check_empty)
            it.setEmptyView(view)
        }
    }

    class CheckDisAdapter : BaseQuickAdapter<CheckDisBean, BaseViewHolder>(R.layout.item_check_dis) {
        override fun convert(helper: BaseViewHolder, item: CheckDisBean) {
            // `checked_mask` is shown only for the selected item.
            if (item.isSelect) {
                helper.setGone(R.id.checked_mask, false)
            } else {
                helper.setGone(R.id.checked_mask, true)
            }
            // Items without a `thumb_url` load nothing into `iv_pic`.
            item.thumb_url?.let {
                ImageLoader.loadImage(context, it, helper.getView(R.id.iv_pic), 6)
            }
        }

        init {
            // Registering these ids is what routes taps on them to the child-click listener set in
            // `initViews`.
            addChildClickViewIds(R.id.iv_select, R.id.iv_photo)
        }
    }

    companion object
}
