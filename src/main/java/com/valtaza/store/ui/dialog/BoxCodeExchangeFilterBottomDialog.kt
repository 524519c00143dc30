/*
 * Shows a bottom sheet with two grids of selectable chips: one for filter types and, only when its
 * list is not empty, one for personnel. Both lists come from the supplier lambdas when the view is
 * built. Tapping a chip makes it the only selected item in its list, passes the updated item to
 * the matching callback and closes the sheet. The no-argument constructor supplies empty lists and
 * no-op callbacks, and onCreate closes any instance the system rebuilds from saved state.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.valtaza.store.R
import click.setOnClick

class BoxCodeExchangeFilterBottomDialog(
    private val onDataItem: () -> MutableList<BoxCodeExchangeFilterType>,
    private val onDataPersonnel: () -> MutableList<BoxCodeExchangePersonnel>,

    private val onItemClickFilterType: (BoxCodeExchangeFilterType) -> Unit,
    private val onItemClickFilterPersonnel: (BoxCodeExchangePersonnel) -> Unit,
) : DialogFragment() {
    /**
     * Gives empty suppliers and callbacks that do nothing, so a rebuilt instance has no useful
     * data; onCreate closes it right away.
     */
    constructor() : this({ mutableListOf() }, { mutableListOf() }, {}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Always assigned in onViewCreated before the grid can be tapped.
     */
    private lateinit var typeAdapter: BaseQuickAdapter<BoxCodeExchangeFilterType, BaseViewHolder>

    /**
     * Assigned only when the personnel list is not empty, so reading it in any other case throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personnelAdapter: BaseQuickAdapter<BoxCodeExchangePersonnel, BaseViewHolder>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing the window content as parent with attachToRoot false lets the root layout params
        // resolve, while the DialogFragment attaches the returned view itself.
        val view = inflater.inflate(
            R.layout.dialog_box_code_exchange_sort_filter,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        // A transparent window background leaves only the layout's own background visible; the
        // sheet sits at the bottom, spans the full width and is as tall as its content.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.BottomDialogAnimation)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each supplier is called once per view creation, and its list becomes that adapter's
        // data.
        val personnelList = onDataPersonnel()
        val typeList = onDataItem()

        typeAdapter = object : BaseQuickAdapter<BoxCodeExchangeFilterType, BaseViewHolder>(
            R.layout.item_expiration_date_filter,
            typeList
        ) {
            // Selected chips get white text on a color_FF2E00 card; others get color_333333 text
            // on a color_FFFFFF card.
            override fun convert(holder: BaseViewHolder, item: BoxCodeExchangeFilterType) {
                holder
                    .setText(R.id.content, item.text)
                    .setTextColor(
                        R.id.content,
                        if (item.selected) ColorUtils.getColor(com.valtaza.network.R.color.white) else ColorUtils.getColor(R.color.color_333333)
                    )
                holder.getView<CardView>(R.id.text_card_view).setCardBackgroundColor(
                    if (item.selected) {
                        ColorUtils.getColor(R.color.color_FF2E00)
                    } else {
                        ColorUtils.getColor(R.color.color_FFFFFF)
                    }
                )
            }
        }.apply {
            // Every item is replaced by a copy with selected true only at the tapped index;
            // tapping index 2 of four gives false, false, true, false. The full redraw is needed
            // because both the old and the new chip change colour.
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, it ->
                    data[index] = it.copy(selected = position == index)
                }
                notifyDataSetChanged()
                // Runs after the rewrite, so the callback always gets the item with selected set
                // to true.
                onItemClickFilterType(data[position])
                dismiss()
            }
        }

        view.findViewById<RecyclerView>(R.id.typeRecyclerView).apply {
            // Three columns with 10dp spacing from the decoration.
            layoutManager = GridLayoutManager(this.context, 3)
            addItemDecoration(GridSpacingItemDecoration(3, SizeUtils.dp2px(10f), true))
            adapter = typeAdapter
        }

        // With no personnel, the section is set to GONE so it takes no space and only the type
        // grid shows.
        if (personnelList.isNotEmpty()) {
            view.findViewById<LinearLayoutCompat>(R.id.personnelRootLayout).visibility = View.VISIBLE

            personnelAdapter = object : BaseQuickAdapter<BoxCodeExchangePersonnel, BaseViewHolder>(
                R.layout.item_expiration_date_filter,
                personnelList
            ) {
                override fun convert(holder: BaseViewHolder, item: BoxCodeExchangePersonnel) {
                    holder
                        .setText(R.id.content, item.text)
                        .setTextColor(
                            R.id.content,
                            if (item.selected) ColorUtils.getColor(com.valtaza.network.R.color.white) else ColorUtils.getColor(
                                R.color.color_333333
                            )
                        )
                    holder.getView<CardView>(R.id.text_card_view).setCardBackgroundColor(
                        if (item.selected) {
                            ColorUtils.getColor(R.color.color_FF2E00)
                        } else {
                            ColorUtils.getColor(R.color.color_FFFFFF)
                        }
                    )
                }
            }.apply {
                // Uses the same single-selection rule as the type grid, but reports to the
                // personnel callback.
                setOnItemClickListener { _, _, position ->
                    data.forEachIndexed { index, it ->
                        data[index] = it.copy(selected = position == index)
                    }
                    notifyDataSetChanged()
                    onItemClickFilterPersonnel(data[position])
                    dismiss()
                }
            }

            view.findViewById<RecyclerView>(R.id.personnelRecyclerView).apply {
                layoutManager = GridLayoutManager(this.context, 3)
                addItemDecoration(GridSpacingItemDecoration(3, SizeUtils.dp2px(10f), true))
                adapter = personnelAdapter
            }


        } else {
            view.findViewById<LinearLayoutCompat>(R.id.personnelRootLayout).visibility = View.GONE
        }

        // Cancel closes the sheet without calling either callback, so the caller's selection stays
        // as it was.
        view.findViewById<AppCompatTextView>(R.id.cancel).setOnClick {
            dismiss()
        }
    }

    companion object {}

    /**
     * Only text and selected affect what is drawn; type and selectedDisplay are carried along for
     * the callback receiver.
     */
    data class BoxCodeExchangeFilterType(
        val text: String,
        val type: Int?,
        val selectedDisplay: String,
        val selected: Boolean,
    )

    /**
     * Only text and selected are used for drawing; id reaches the caller through the click
     * callback.
     */
    data class BoxCodeExchangePersonnel(
        val text: String,
        val selected: Boolean,
        val id: Int?,
    )
}
