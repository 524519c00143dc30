/*
 * Shows the prize summary of an activity in a dialog 90% of the screen wide. It has one row per
 * coupon kind whose count is positive, plus a sentence saying where the coupons went and, when
 * known, their expiry date. The ActListInfoBean comes from the "act_info_data_one" argument and is
 * read in onCreateView, so onViewCreated can fill the views from it. Each count field passes
 * through TextFormatter.parseOrDefault, whose result is compared with 0 and printed. The bottom
 * button forwards web_link to onLinkClick, and the close image calls onDeleteClick and then
 * dismisses.
 */
package com.valtaza.store.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActListInfoBean
import click.click
import app.feature.TextFormatter
import kotlin.math.roundToInt

class DMActivitiesWinPrizeDialog : DialogFragment() {

    private var activityInfo: ActListInfoBean? = null
    private var onLinkClick: ((String) -> Unit)? = null
    private var onDeleteClick: ((Any) -> Unit)? = null

    fun loadArguments() {
        arguments?.let { bundle ->
            activityInfo = bundle.getParcelable<ActListInfoBean>("act_info_data_one")
        }
    }

    fun setOnLinkClick(block: (String) -> Unit) { onLinkClick = block }
    fun setOnDeleteClick(block: (Any) -> Unit) { onDeleteClick = block }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_dm_activities_win_prize, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // 强制设置宽度为 90%
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.90).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        loadArguments()
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The four coupon blocks share one pattern. A row is shown only when its parsed count is
        // above 0, and its count text is set either way, so a hidden row still holds the parsed
        // value.
        if (TextFormatter.parseOrDefault(activityInfo?.hn_num)>0){
            requireView().findViewById<ConstraintLayout>(R.id.CLRedBull).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.CLRedBull).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_discount_coupon_number).text = TextFormatter.parseOrDefault(activityInfo?.hn_num).toString()
        if (TextFormatter.parseOrDefault(activityInfo?.hnqh_num)>0){
            requireView().findViewById<ConstraintLayout>(R.id.CLRedBullUp).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.CLRedBullUp).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_discount_coupon_number_up).text = TextFormatter.parseOrDefault(activityInfo?.hnqh_num).toString()
        if (TextFormatter.parseOrDefault(activityInfo?.zm_num)>0){
            requireView().findViewById<ConstraintLayout>(R.id.CLHorse).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.CLHorse).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_horse_discount_coupon_number).text = TextFormatter.parseOrDefault(activityInfo?.zm_num).toString()
        if (TextFormatter.parseOrDefault(activityInfo?.zm_pet_num)>0){
            requireView().findViewById<ConstraintLayout>(R.id.CLHorsePe).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.CLHorsePe).visibility = View.GONE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_horse_discount_coupon_number_pe).text = TextFormatter.parseOrDefault(activityInfo?.zm_pet_num).toString()
        // A null or empty exp_time takes the else branch and shows the sentence without a date.
        if (activityInfo?.exp_time?.isNotEmpty() == true){
            // TimeUtils.string2Millis parses with that library's default pattern. The resulting
            // millis are then formatted as year, month and day inside the sentence.
            val time = TimeUtils.string2Millis(activityInfo?.exp_time)
            requireView().findViewById<AppCompatTextView>(R.id.tv_countdown_content_title).text = TextFormatter.formatText("活动奖券已发放到您“惠享商城-可用卡券”有效期至"+android.text.format.DateFormat.format("yyyy年MM月dd日.", time))
        }else{
            requireView().findViewById<AppCompatTextView>(R.id.tv_countdown_content_title).text = "活动奖券已发放到您“惠享商城-可用卡券”"
        }

        // Nothing happens when the callback or web_link is null, and the dialog is not dismissed
        // here.
        requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom).click {
            onLinkClick?.let { callback -> activityInfo?.web_link?.let { callback(it) } }
        }
        // An empty string is passed as the Any argument, and dismiss runs whether or not a delete
        // callback was set.
        requireView().findViewById<AppCompatImageView>(R.id.tv_delete).click{
            onDeleteClick?.let { it("") }
            dismiss() // 通常删除后关闭弹窗
        }
    }
    /**
     * Delegates to DialogFragment.show, then writes one log line under the tag "df".
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
