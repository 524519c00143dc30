/*
 * Shows the coupon list passed in through the arguments as two groups: usable coupons, whose
 * calc_offer_amount is zero or more, and unusable ones, whose amount is below zero. Each group is
 * inflated as an item holding one row per coupon, and its look comes from bindTicketStyle. In the
 * usable group, radioButtons and rightViewList are filled in step with the rows, so one index
 * names a row, its radio button and its background view. Tapping a row checks it, recolors every
 * row, publishes the coupon on LiveDataBus and navigates up. A selection made earlier is restored
 * by matching ids against the value stored under select_ticket_key.
 */
package com.valtaza.store.ui.store

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.HuiOrderBeanResp
import com.valtaza.store.ui.store.bean.HuiRightViewBean
import com.valtaza.store.ui.store.bean.HuiSelectBean
import app.feature.bindHeaderBack
import app.feature.findNavControllerOrNull
import app.feature.formatAmount

/**
 * Every list is built once, from onViewCreated. Rebuilding needs a new call to loadArguments or
 * splitTicketGroups.
 */
class SelectHuiTicketFragment : BaseExtendFragment() {
    /**
     * Holds the radio buttons of the usable rows, in row order. Entry i pairs with entry i of
     * rightViewList.
     */
    private val radioButtons = mutableListOf<RadioButton>()
    /**
     * Holds each usable row's coupon type and the view that gets recolored. updateCheckedState
     * loops over these indices, so this list must never be longer than radioButtons.
     */
    private val rightViewList = mutableListOf<HuiRightViewBean>()
    /**
     * A value of -1 means nothing is selected: updateCheckedState(-1) matches no index, so every
     * radio button is cleared and every row gets its unselected color.
     */
    private var selectedIndex = -1

    /**
     * Maps a view id to the view first found for it. Entries are never removed, so later lookups
     * return that same view object.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int = R.layout.fragment_select_hui_ticket

    /**
     * Arguments are loaded after super so the fragment's view already exists. showTicketGroups
     * finds its container through view, which would be null earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        initTitleBar()
        initViews()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewByIdCached(@IdRes id: Int): T? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView as T
    }

    private fun initTitleBar() {
        val activity = requireActivity()
        bindHeaderBack(activity, R.id.layoutHeader)
    }

    private fun initViews() {
    }

    /**
     * Walks every usable row and checks only the one at pos. For example, pos 1 with three rows
     * checks row 1, unchecks rows 0 and 2, and gives only row 1 its selected color.
     */
    private fun updateCheckedState(pos: Int) {
        rightViewList.indices.forEach { index ->
            radioButtons[index].isChecked = (index == pos)
            updateRightBackground(index, pos)
        }
    }

    /**
     * Splits coupons by the sign of calc_offer_amount. For example, amounts [5, -1, 0] give usable
     * [5, 0] and unusable [-1], so zero counts as usable. A group with no entries is not created,
     * so zero, one or two groups reach showTicketGroups, with the usable group always first.
     */
    private fun splitTicketGroups(totalList: List<HuiOrderBeanResp>) {
        val list = mutableListOf<HuiSelectBean>()

        val myUseFilterList = mutableListOf<HuiOrderBeanResp>()
        val unselectHuiFilterList = mutableListOf<HuiOrderBeanResp>()

        // 优惠金额为负的券归入不可使用分组
        totalList.forEach { huiOrderBeanResp ->
            if (huiOrderBeanResp.calc_offer_amount < 0) {
                unselectHuiFilterList.add(huiOrderBeanResp)
            } else {
                myUseFilterList.add(huiOrderBeanResp)
            }
        }

        if (myUseFilterList.isNotEmpty()) {
            list.add(HuiSelectBean(0, myUseFilterList))
        }

        if (unselectHuiFilterList.isNotEmpty()) {
            list.add(HuiSelectBean(1, unselectHuiFilterList))
        }

        showTicketGroups(list)
    }

    @SuppressLint("InflateParams")
    private fun showTicketGroups(totalList: List<HuiSelectBean>) {
        // Old group views are removed first, so calling this again replaces the list instead of
        // appending to it.
        val ll_container_view = findViewByIdCached<LinearLayout>(R.id.LL_container_view)
        ll_container_view!!.removeAllViews()
        totalList.forEach { huiSelectBean ->
            val ticketItemView =
                LayoutInflater.from(requireContext()).inflate(R.layout.select_hui_ticket_item, null)
            // Shows the group size, for example "(3张)" for three coupons.
            ticketItemView.findViewById<TextView>(R.id.tv_hui_list_count).text =
                "(${huiSelectBean.list.size}张)"

            val tvHuiListTitle = ticketItemView.findViewById<TextView>(R.id.tv_hui_list_title)
            val tvHuiListContent = ticketItemView.findViewById<LinearLayout>(R.id.LL_list_content)

            // A type other than 0 or 1 still adds the item, but with no title text set and no
            // rows.
            when (huiSelectBean.type) {
                0 -> {
                    tvHuiListTitle.text = "可使用优惠券"
                    addSelectableTickets(
                        huiSelectBean.list,
                        tvHuiListContent
                    )
                }

                1 -> {
                    tvHuiListTitle.text = "不可使用优惠券"
                    addUnselectableTickets(
                        huiSelectBean.list,
                        tvHuiListContent
                    )
                }
            }

            val ll_container_view = findViewByIdCached<LinearLayout>(R.id.LL_container_view)
            // Items are added in list order, so the usable group appears above the unusable one.
            ll_container_view!!.addView(ticketItemView)
        }

    }

    //选择上一个页面传入而来的 id 满减/折扣券数据
    private fun loadArguments() {
        // With no arguments, or no list under hui_ticket_list_key, nothing is built and the
        // container keeps whatever the layout holds.
        arguments?.let { bundle ->
            bundle.getParcelableArrayList<HuiOrderBeanResp>("hui_ticket_list_key")?.let { list ->
                splitTicketGroups(list)
            }
        }
    }

    private fun restoreSelection(child: HuiOrderBeanResp, index: Int) {
        // This key is written by returnSelectedTicket, so it holds the id of the coupon chosen
        // most recently.
        val savedSelectId = LiveDataBus.getValue("select_ticket_key", Int::class.java)
        val currentId = child.id

        // selectedIndex changes only when the ids match. Otherwise it keeps its current value,
        // which is -1 unless an earlier row matched.
        if (savedSelectId != null) {
            if (currentId == savedSelectId) {
                selectedIndex = index
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun addSelectableTickets(selectList: List<HuiOrderBeanResp>, tvHuiListContent: LinearLayout) {
        // Both lists are cleared so that their indices start at 0 with this group's rows. That
        // keeps them aligned with the captured row index used in the click listener.
        radioButtons.clear()
        rightViewList.clear()

        selectList.forEachIndexed { index, child ->
            val listItemView =
                LayoutInflater.from(requireContext()).inflate(R.layout.select_hui_list_item, tvHuiListContent, false)

            // The root of select_hui_list_item must be a ConstraintLayout, or this cast throws.
            val constraintLayout = listItemView as ConstraintLayout
            bindTicketStyle(0, child, constraintLayout)

            val tvTicketName = listItemView.findViewById<TextView>(R.id.tv_ticket_name)
            tvTicketName.text = child.name ?: ""
            tvTicketName.setTextColor(
                ColorUtils.getColor(R.color.color_white)
            )

            val tvHuiConditions = listItemView.findViewById<TextView>(R.id.tv_hui_conditions)
            // Type 1 is treated as a full-reduction coupon (threshold and amount off). Type 2 is
            // treated as a discount coupon (threshold, discount and cap). Any other type keeps the
            // layout's default text.
            when (child.type) {
                1 -> {
                    // 满减券条件
                    tvHuiConditions.text = StringUtils.getString(
                        R.string.hs_huiyou_hui_tip,
                        child.more_price.formatAmount(),
                        child.more_sub.formatAmount()
                    )
                }

                2 -> {
                    // 折扣券条件
                    tvHuiConditions.text = StringUtils.getString(
                        R.string.hs_huiyou_zhe_tip,
                        child.more_price.formatAmount(),
                        child.discount.formatAmount(),
                        child.max_price.formatAmount()
                    )
                }
            }
            tvHuiConditions.setTextColor(
                ColorUtils.getColor(R.color.text_color_2)
            )

            val tvTicketDate = listItemView.findViewById<TextView>(R.id.tv_ticket_date)
            tvTicketDate.text = StringUtils.getString(
                R.string.hs_huiyou_ticket_date,
                child.exp_date ?: ""
            )
            tvTicketDate.setTextColor(
                ColorUtils.getColor(R.color.color_channel_7B7B7B)
            )

            val dottedHuiTicketCutLine = listItemView.findViewById<ViewGroup>(R.id.dotted_hui_ticket_cut_line)
            val radioButton = listItemView.findViewById<RadioButton>(R.id.select_hui_radio_btn)

            radioButtons.add(radioButton)
            // The cut-line view is both the click target and the view that updateRightBackground
            // recolors.
            rightViewList.add(HuiRightViewBean(child.type, dottedHuiTicketCutLine))

            // Must run before the updateCheckedState call after the loop, so that a restored
            // selection is drawn as checked.
            restoreSelection(child, index)

            // Each listener captures its own index and coupon. The rows are recolored before the
            // coupon is published and the screen is left.
            dottedHuiTicketCutLine.setOnClickListener {
                updateCheckedState(index)
                returnSelectedTicket(child)
            }

            tvHuiListContent.addView(listItemView)
        }

        // Applies the selection, or clears all rows when it stays -1, after every row and its list
        // entries exist.
        updateCheckedState(selectedIndex)
    }

    @SuppressLint("InflateParams")
    private fun addUnselectableTickets(unselectList: List<HuiOrderBeanResp>, tvHuiListContent: LinearLayout) {
        // Unusable rows are not added to radioButtons or rightViewList, so updateCheckedState
        // never touches them.
        unselectList.forEach { huiOrderBeanResp ->
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.select_hui_list_item, tvHuiListContent, false)

            val constraintLayout = view as ConstraintLayout
            bindTicketStyle(1, huiOrderBeanResp, constraintLayout)

            val tvTicketName = view.findViewById<TextView>(R.id.tv_ticket_name)
            tvTicketName.text = huiOrderBeanResp.name ?: ""
            // Text in unusable rows is drawn at 0.7 alpha to dim it against the usable rows.
            tvTicketName.setTextColor(
                ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.color_white), 0.7f)
            )

            val tvHuiConditions = view.findViewById<TextView>(R.id.tv_hui_conditions)
            tvHuiConditions.setTextColor(
                ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.text_color_2), 0.7f)
            )
            when (huiOrderBeanResp.type) {
                // 满减券条件
                1 -> {
                    tvHuiConditions.text = StringUtils.getString(
                        R.string.hs_huiyou_hui_tip,
                        huiOrderBeanResp.more_price.formatAmount(),
                        huiOrderBeanResp.more_sub.formatAmount()
                    )
                }

                // 折扣券条件
                2 -> {
                    tvHuiConditions.text = StringUtils.getString(
                        R.string.hs_huiyou_zhe_tip,
                        huiOrderBeanResp.more_price.formatAmount(),
                        huiOrderBeanResp.discount.formatAmount(),
                        huiOrderBeanResp.max_price.formatAmount()
                    )
                }
            }

            val tvTicketDate = view.findViewById<TextView>(R.id.tv_ticket_date)
            tvTicketDate.text = StringUtils.getString(
                R.string.hs_huiyou_ticket_date,
                huiOrderBeanResp.exp_date ?: ""
            )
            tvTicketDate.setTextColor(
                ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.color_channel_7B7B7B), 0.7f)
            )

            // 设置不同的背景色
            val dottedHuiTicketCutLine = view.findViewById<ViewGroup>(R.id.dotted_hui_ticket_cut_line)
            // These rows can never be selected, so they get the same fixed colors that
            // updateRightBackground uses for unselected rows.
            when (huiOrderBeanResp.type) {
                1 -> {
                    // 满减券
                    dottedHuiTicketCutLine.setBackgroundColor(
                        ColorUtils.getColor(R.color.hs_huiyou_reduce_bg_26)
                    )
                }

                2 -> {
                    // 折扣券
                    dottedHuiTicketCutLine.setBackgroundColor(
                        ColorUtils.getColor(R.color.hs_huiyou_discount_bg_26)
                    )
                }
            }

            val selectHuiRadioBtn = view.findViewById<RadioButton>(R.id.select_hui_radio_btn)
            // The radio button is disabled, and no click listener is set, so an unusable coupon
            // can't be chosen.
            selectHuiRadioBtn.isEnabled = false

            tvHuiListContent.addView(view)
        }
    }

    /**
     * selectType 0 styles a usable row and 1 an unusable one, matching the two callers.
     */
    private fun bindTicketStyle(selectType: Int, item: HuiOrderBeanResp, itemView: ConstraintLayout) {
        val headLabelTv = itemView.findViewById<TextView>(R.id.left_cardview_head_label)
        val headIconIv = itemView.findViewById<ImageView>(R.id.ticket_icon)
        val tvTicketDiscount = itemView.findViewById<TextView>(R.id.tv_ticket_discount)
        val tvTicketFull = itemView.findViewById<TextView>(R.id.tv_ticket_full)

        tvTicketFull.text = StringUtils.getString(R.string.hs_huiyou_list_full, item.more_price.formatAmount())

        // This is the default icon. Of the known combinations, only a usable type-1 coupon keeps
        // it. A type other than 1 or 2 also keeps it.
        var drawableRes = R.mipmap.huiyou_ticket_full_reduce
        when (selectType) {
            0 -> {
                headLabelTv.background = AppCompatResources.getDrawable(requireContext(), R.mipmap.hs_coupon_list_left_head_label_bg)
                when (item.type) {
                    1 -> headLabelTv.setTextColor(ColorUtils.getColor(R.color.hs_huiyou_reduce_text_6))
                    2 -> {
                        drawableRes = R.mipmap.huiyou_disc_icon100_bg
                        headLabelTv.setTextColor(ColorUtils.getColor(R.color.hs_huiyou_discount_text_6))
                    }
                }
            }
            1 -> {
                headLabelTv.background = AppCompatResources.getDrawable(requireContext(), R.mipmap.hs_bg_disable_un_choose_ticket)
                when (item.type) {
                    1 -> {
                        drawableRes = R.mipmap.huiyou_full_reduce_disable
                        headLabelTv.setTextColor(ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.hs_huiyou_reduce_text_6), 0.7f))
                    }
                    2 -> {
                        drawableRes = R.mipmap.huiyou_disc_icon
                        headLabelTv.setTextColor(ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.hs_huiyou_discount_text_6), 0.7f))
                    }
                }
            }
        }
        headIconIv.setImageResource(drawableRes)

        // The font size shrinks as the formatted amount gets longer, so the amount fits the left
        // panel. For example, length 5 gives a 22dp amount with a 13dp currency sign, and length 8
        // gives 14dp and 12dp. Length 3 or less, and also length 10 or more, keep 34dp and 17dp.
        when (item.type) {
            1 -> {
                headLabelTv.text = "满减券"
                val amountText = item.more_sub.formatAmount()
                var moneySize = 34f
                if (amountText.length == 4) moneySize = 24f
                if (amountText.length == 5) moneySize = 22f
                if (amountText.length == 6) moneySize = 18f
                if (amountText.length in 7..9) moneySize = 14f

                var fontContent = 17f
                if (amountText.length == 4) fontContent = 15f
                if (amountText.length == 5) fontContent = 13f
                if (amountText.length == 6 || amountText.length in 7..9) fontContent = 12f

                // Builds two spans: the currency string at fontContent size, then the amount in
                // bold at moneySize, both in the same color.
                SpanUtils.with(tvTicketDiscount)
                    .append(StringUtils.getString(R.string.hs_yuan))
                    .setFontSize(SizeUtils.dp2px(fontContent))
                    .setForegroundColor(ColorUtils.getColor(R.color.hs_color_ticket_amount))
                    .append(item.more_sub.formatAmount())
                    .setFontSize(SizeUtils.dp2px(moneySize))
                    .setForegroundColor(ColorUtils.getColor(R.color.hs_color_ticket_amount))
                    .setBold()
                    .create()
            }

            2 -> {
                headLabelTv.text = "折扣券"
                // Draws the discount value in bold at a fixed 34dp, then the 折 suffix at 17dp.
                SpanUtils.with(tvTicketDiscount)
                    .append(item.discount.formatAmount())
                    .setFontSize(SizeUtils.dp2px(34f))
                    .setForegroundColor(ColorUtils.getColor(R.color.hs_color_ticket_amount))
                    .setBold()
                    .append("折")
                    .setFontSize(SizeUtils.dp2px(17f))
                    .setForegroundColor(ColorUtils.getColor(R.color.hs_color_ticket_amount))
                    .create()
            }
        }
    }

    private fun returnSelectedTicket(child: HuiOrderBeanResp) {
        // The id is stored so restoreSelection can find this row next time. The whole coupon is
        // stored under hui_select_key.
        LiveDataBus.setValue("select_ticket_key", Int::class.java, child.id)
        LiveDataBus.setValue("hui_select_key", HuiOrderBeanResp::class.java, child)
        val controller = findNavControllerOrNull()
        // When no NavController is found, the value is still published but the screen stays open.
        controller?.navigateUp()
    }

    /**
     * A selected row uses the _34 background colors and an unselected row the _26 colors. A type
     * other than 1 or 2 keeps its current background.
     */
    private fun updateRightBackground(index: Int, pos: Int) {
        val bean = rightViewList[index]
        val ticketView = bean.view
        // Logs the coupon type and row index at error level on every call, so once per usable row
        // each time the selection changes.
        LogUtils.e("===${bean.ticket_type} ==$index")

        if (index == pos) {
            // 选中状态
            when (bean.ticket_type) {
                1 -> {
                    // 满减券 - 选中
                    ticketView.setBackgroundColor(ColorUtils.getColor(R.color.hs_huiyou_reduce_bg_34))
                }
                2 -> {
                    // 折扣券 - 选中
                    ticketView.setBackgroundColor(ColorUtils.getColor(R.color.hs_huiyou_discount_bg_34))
                }
            }
        } else {
            // 未选中状态
            when (bean.ticket_type) {
                1 -> {
                    // 满减券 - 未选中
                    ticketView.setBackgroundColor(ColorUtils.getColor(R.color.hs_huiyou_reduce_bg_26))
                }
                2 -> {
                    // 折扣券 - 未选中
                    ticketView.setBackgroundColor(ColorUtils.getColor(R.color.hs_huiyou_discount_bg_26))
                }
            }
        }
    }

    companion object
}
