/*
 * Shows a dialog for one activity, built from an ActListInfoBean passed in the arguments: a title,
 * up to four coupon-count rows and a live countdown to the activity's end. onCreateView reads the
 * bean, and onViewCreated fills the views, starts the NewsViewModel countdown and rewrites the
 * countdown text on each countdownEvent. The host gets taps through two callbacks that must be set
 * before showing: the shopping button passes web_link out, and the close button reports the close
 * and then dismisses.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActListInfoBean
import com.valtaza.store.ui.exercise.NewsViewModel
import app.feature.toIntOrDefault
import click.setOnClick

/**
 * 特殊活动弹出框
 */
class DMActivitiesDialog : DialogFragment() {

    /**
     * Stays null when there are no arguments or no bean under the key, and every read below uses
     * safe calls, so a missing bean does not break the setup.
     */
    private var actInfo: ActListInfoBean? = null
    private lateinit var viewModel: NewsViewModel
    /**
     * Callbacks are plain fields and are not saved in the arguments, so after the system recreates
     * the fragment they are null until set again.
     */
    private var linkCallback: ((String) -> Unit)? = null
    private var closeCallback: ((Any) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated against the dialog window's content view so layout params come from it, but not
        // attached, because the fragment attaches the returned view itself.
        val rootView = inflater.inflate(
            R.layout.dm_dma_new_fasion_event_goods_layout,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run here, before onViewCreated reads actInfo.
        loadArguments()
        return rootView
    }

    fun loadArguments() {
        arguments?.let {
            // Callers must store the bean under exactly this key.
            actInfo = it.getParcelable("act_info_data_three")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scoped to this fragment gives each dialog its own NewsViewModel, so
        // the countdown belongs to this dialog alone.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[NewsViewModel::class.java]
        // 标题
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_title_name).text = StringUtils.getString(R.string.act_title_str, actInfo?.title)
        // 发放了红牛优惠券张数
        requireView().findViewById<ConstraintLayout>(R.id.CLRedBull).visibility =
            if (actInfo?.hn_num.toIntOrDefault() > 0) {
                // Each coupon row shows only when its count is above zero, but its number text is
                // set either way, so a count of 0 hides a row whose text still reads 0.
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_discount_coupon_number).text = actInfo?.hn_num.toIntOrDefault().toString()
        requireView().findViewById<ConstraintLayout>(R.id.CLRedBullUp).visibility =
            if (actInfo?.hnqh_num.toIntOrDefault() > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<AppCompatTextView>(R.id.tv_red_bull_discount_coupon_number_up).text =
            actInfo?.hnqh_num.toIntOrDefault().toString()
        requireView().findViewById<ConstraintLayout>(R.id.CLHorse).visibility =
            if (actInfo?.zm_num.toIntOrDefault() > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<AppCompatTextView>(R.id.tv_horse_discount_coupon_number).text = actInfo?.zm_num.toIntOrDefault().toString()
        requireView().findViewById<ConstraintLayout>(R.id.CLHorsePe).visibility =
            if (actInfo?.zm_pet_num.toIntOrDefault() > 0) {
                View.VISIBLE
            } else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tv_horse_discount_coupon_number_pe).text = actInfo?.zm_pet_num.toIntOrDefault().toString()
        // Started before the observer below is registered; the observer does no timing itself and
        // only redraws the text on each event.
        viewModel.startCountdown()
        // 去选购
        val goShoppingButton = requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom)
        goShoppingButton.setOnClick {
            actInfo?.web_link?.let { linkCallback?.invoke(it) }
        }
        // 关闭弹出框
        val closeButton = requireView().findViewById<AppCompatImageView>(R.id.tv_delete)
        closeButton.setOnClick {
            // The empty string is sent before dismiss, and only this button calls the close
            // callback.
            closeCallback?.invoke("")
            dismiss()
        }
        viewModel.countdownEvent.observe(viewLifecycleOwner) {
            // With no bean, or an empty s_time or e_time, the countdown text is left as the layout
            // set it.
            actInfo?.let { actInfo ->
                if (!actInfo.s_time.isNullOrEmpty() && !actInfo.e_time.isNullOrEmpty()) {
                    // Holds milliseconds, the same unit string2Millis returns, so the window test
                    // and the difference are both in ms.
                    val nowTimeInSeconds: Long = TimeUtils.getNowMills()
                    val startTime: Long = TimeUtils.string2Millis(actInfo.s_time!!)
                    val endTime: Long = TimeUtils.string2Millis(actInfo.e_time!!)
                    // The window is inclusive at both ends; before the start or after the end the
                    // text is cleared.
                    if (startTime <= nowTimeInSeconds && nowTimeInSeconds <= endTime) {
                        val interval = endTime - nowTimeInSeconds
                        requireView().findViewById<AppCompatTextView>(R.id.tv_countdown_content_title).text =
                            "距离活动结束还剩：${formatCountdown(interval)}"
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_countdown_content_title).text = ""
                    }
                }
            }
        }
    }

    // 格式化倒计时
    fun formatCountdown(countdown: Long): String {
        // Truncating split of milliseconds: 90061000 gives 1 day, 1 h, 1 min and 1 s, so
        // "01天01小时01分01秒"; days are not wrapped, so 100 days prints 100.
        val seconds: Long = (countdown / 1000) % 60
        val minutes: Long = (countdown / (1000 * 60)) % 60
        val hours: Long = (countdown / (1000 * 60 * 60)) % 24
        val days: Long = (countdown / (1000 * 60 * 60 * 24))
        return String.format("%02d天%02d小时%02d分%02d秒", days, hours, minutes, seconds)
    }

    public fun setLinkOnClickListener(block: (String) -> Unit) {
        // 去看看 Link 外链
        this.linkCallback = block
    }

    public fun setOnCloseListener(block: (Any) -> Unit) {
        this.closeCallback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
