/*
 * Shows a picture-review popup where the user picks one photo to submit for re-checking.
 * onViewCreated obtains a PromotionModule scoped to this dialog and wires the list and buttons in
 * initViews. Then, if the arguments carry a DisCheckPicReq under checkKey, it asks the module to
 * load the pictures, and checkPicResult fills CheckDisAdapter or shows an empty view. Tapping a
 * photo runs a single-choice toggle that keeps selectedId in step with the items' isSelect flags.
 * Confirm passes that id to the setSelectCallback handler and closes.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import click.clickNoRepeat
import kotlin.math.roundToInt

class CheckDisDialog : DialogFragment() {

    private lateinit var module: PromotionModule

    /**
     * Holds the chosen picture id, or -1 when nothing is selected; confirm treats any value of 0
     * or below as no selection.
     */
    private var selectedId: Int = -1
    private var onSelectCallback: ((Int) -> Unit)? = null

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_check_dis,
            window?.findViewById(android.R.id.content), false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Width is 90% of the screen, rounded: on a 1080 px wide screen the dialog is 972 px wide,
        // with the height following the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory requires PromotionModule to have a no-argument constructor; the
        // instance is scoped to this dialog.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)

        initViews(view)


        // Runs after initViews, so the checkPicResult observer is already attached when the
        // request starts; without checkKey no pictures are requested.
        arguments?.let { bundle ->
            val checkBean: DisCheckPicReq? = bundle.getParcelable("checkKey")
            checkBean?.let {
                module.checkDisPic(it)
            }
        }
    }

    fun initViews(view: View) {
        val dis_check_list_adapter = CheckDisAdapter()
        requireView().findViewById<RecyclerView>(R.id.Rv_dis_list).apply {
            adapter = dis_check_list_adapter
        }

        val tv_cancel_con = requireView().findViewById<TextView>(R.id.tv_cancel)
        tv_cancel_con.clickNoRepeat {
            dismiss()
        }

        val tv_sure_con = requireView().findViewById<TextView>(R.id.tv_sure)
        tv_sure_con.clickNoRepeat {
            // With no select callback set, the confirm tap does nothing, neither reporting nor
            // closing.
            onSelectCallback?.let { callback ->
                if (selectedId > 0) {
                    callback.invoke(selectedId)
                    dismiss()
                }else{
                    ToastUtils.showLong("请选择申请复核的照片")
                }
            }
        }

        dis_check_list_adapter.setOnItemChildClickListener { adapter, view, i ->
            onItemChildClick(adapter, view, i)
        }

        module.checkPicResult.observe(this, object : Observer<DisCheckPicResp?>{
            override fun onChanged(checkPicResp: DisCheckPicResp?) {
                if (checkPicResp == null) return

                // A null response is ignored, while a null or empty list installs the empty view
                // instead of calling setList.
                if (checkPicResp.list.isNullOrEmpty()) {
                    showEmptyView(dis_check_list_adapter)
                } else {
                    dis_check_list_adapter.setList(checkPicResp.list)
                }
            }
        })

    }

    //单选：再次点击已选中的照片则取消选择
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Toggles the tapped item and clears every other one by id: tapping photo id 7 sets
        // selectedId to 7, tapping it again sets -1, and then tapping id 9 moves the selection to
        // 9.
        val data = adapter.data as List<CheckDisBean>
        val clicked = data[i]

        data.forEach {
            if (clicked.id == it.id) {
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

        // A full refresh is needed because the previously selected row may be anywhere in the
        // list.
        adapter.notifyDataSetChanged()
    }

    fun setSelectCallback(callback: (imgId: Int) -> Unit) {
        onSelectCallback = callback
    }

    fun showEmptyView(adapter: CheckDisDialog.CheckDisAdapter?) {
        if (adapter != null) {
            val emptyView = ViewUtils.layoutId2View(R.layout.try_see_empty_view)
            adapter.setEmptyView(emptyView)
        }
    }

    class CheckDisAdapter : BaseQuickAdapter<CheckDisBean, BaseViewHolder>(R.layout.item_check_dis) {
        init {
            // Taps on either of these views reach onItemChildClick through the listener set in
            // initViews.
            addChildClickViewIds(R.id.iv_icon_select, R.id.iv_lists)
        }

        override fun convert(helper: BaseViewHolder, item: CheckDisBean) {

            // ll_2 is visible only for the selected item, marking the current choice.
            if (item.isSelect){
                helper.setGone(R.id.ll_2, false)
            }else{
                helper.setGone(R.id.ll_2, true)
            }

            // When thumb_url is null, no image is loaded into the thumbnail.
            item.thumb_url?.let {
                val ivCheckDis = helper.getView<ImageView>(R.id.iv_lists_thumb)
                ImageLoader.loadImage(context, it, ivCheckDis, 6)
            }
        }
    }

}
