/*
 * Shows a list of voucher records from the fragment arguments in a full-width dialog pinned to the
 * bottom of the screen. onCreateView inflates the layout and styles the dialog window.
 * onViewCreated then calls initVoucherList, which attaches a fresh adapter to the RecyclerView and
 * fills it with the "voucher_list" items.
 */
package com.valtaza.store.ui.me.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.ItemVoucherBean
import app.feature.TextFormatter

class VoucherDetailsDialog : DialogFragment() {

    companion object

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Needs the fragment view to exist, so it runs from onViewCreated. If it is called earlier,
     * the adapter is never attached. If the arguments or the key are missing, null is passed on to
     * setList.
     */
    fun initVoucherList() {
        val voucherList = arguments?.getParcelableArrayList<ItemVoucherBean>("voucher_list")
        val adapter = VoucherDetailsAdapter()
        view?.findViewById<RecyclerView>(R.id.voucher_list)?.adapter = adapter
        adapter.setList(voucherList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        // Passing the content container with attachToRoot false resolves layout params against it
        // without adding the view there.
        val view = inflater.inflate(
            R.layout.dialog_voucher_details,
            window?.findViewById(Window.ID_ANDROID_CONTENT),
            false
        )
        // A transparent background replaces the default dialog frame, so only the inflated
        // layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.BaseBottomDialog)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVoucherList()
    }

    class VoucherDetailsAdapter : BaseQuickAdapter<ItemVoucherBean, BaseViewHolder>(
        R.layout.item_voucher
    ) {
        override fun convert(holder: BaseViewHolder, item: ItemVoucherBean) {
            holder.setText(R.id.tv_voucher_name, item.name)
                .setText(R.id.tv_use_num, TextFormatter.format("${item.use}"))
                .setText(R.id.tv_using_num, TextFormatter.format("${item.useing}"))
                .setText(R.id.tv_used_num, TextFormatter.format("${item.used}"))
                .setText(R.id.tv_uses_num, TextFormatter.format("${item.uses}"))
            // Holders are recycled, so both branches set visibility. Otherwise a row without name1
            // could keep the last bound row's text.
            if (item.name1.isNullOrEmpty()) {
                holder.setGone(R.id.tv_voucher_name_h, true)
            } else {
                holder.setGone(R.id.tv_voucher_name_h, false)
                    .setText(R.id.tv_voucher_name_h, item.name1)
            }
        }
    }
}
