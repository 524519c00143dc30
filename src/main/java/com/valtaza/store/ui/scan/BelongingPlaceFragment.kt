/*
 * Shows the code strings passed under "_key_parameter" as numbered rows. onViewCreated creates the
 * adapter first, then wires the activity header's back button, then attaches the adapter and fills
 * it from the arguments.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import click.setOnClick

class BelongingPlaceFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_belonging_place
    /**
     * It must be assigned before setupAdapter runs, which is why onViewCreated creates it first.
     */
    private lateinit var adapter: InnerAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InnerAdapter()
        setupHeaderBar()
        setupAdapter()
        setupPlaceholder()
    }

    private fun setupPlaceholder() {
    }

    private fun setupAdapter() {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_product_record)
        recyclerView.adapter = adapter
        arguments?.also {
            val stringArrayList =
                it.getStringArrayList("_key_parameter")
            // With no arguments or no list, the adapter stays empty.
            if(stringArrayList!=null) adapter.setList(stringArrayList)
        }
    }

    private fun setupHeaderBar() {
        // The header bar belongs to the activity layout, and the safe calls skip wiring when the
        // activity or either view is missing.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.global_header_bar)
        headerBar?.findViewById<FrameLayout>(R.id.fl_navbar_left)?.setOnClick {
            findNavController().navigateUp()
        }
    }


    class InnerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_belonging_place), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Positions are zero-based, so 1 is added. Numbers below 10 get a leading zero:
            // position 0 shows "01" and position 11 shows "12".
            val number = holder.bindingAdapterPosition + 1;
            holder.setText(R.id.tv_item_code, if (number < 10) "0$number" else number.toString())
                    .setText(R.id.tv_item_content, item)
        }

    }

}
