/*
 * Shows a dialog for one activity from an ActListInfoBean in the arguments: a title, a styled line
 * with the cumulative purchase count, and a live countdown to the activity's end. onCreateView
 * reads the bean, then onViewCreated fills the views, starts the NewsViewModel countdown and
 * rewrites the countdown text on each countdownEvent. The only host hook is the link callback, and
 * the close button just dismisses.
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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActListInfoBean
import com.valtaza.store.ui.exercise.NewsViewModel
import click.setOnClick

/**
 * 特殊活动弹出框
 */
class DMActivitiesOtherDialog : DialogFragment() {

    /**
     * Null when the arguments or the bean under the key are missing, and the reads below use safe
     * calls.
     */
    private var actInfo: ActListInfoBean? = null
    private lateinit var viewModel: NewsViewModel
    private var linkCallback: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            R.layout.dm_dma_activities_event_goods_layout,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must run before onViewCreated, which reads actInfo.
        loadArguments()
        return rootView
    }

    fun loadArguments() {
        arguments?.let {
            // The bean must be stored under exactly this key.
            actInfo = it.getParcelable("act_info_data")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the countdown state belongs to this dialog.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[NewsViewModel::class.java]
        // 标题
        requireView().findViewById<AppCompatTextView>(R.id.tv_top_title_name).text = StringUtils.getString(R.string.act_title_str, actInfo?.title)
        // 红牛购买箱数
        SpanUtils.with(requireView().findViewById(R.id.tv_cumulative_red_bull_purchases)).apply {
            append("累计红牛进货").setForegroundColor(ColorUtils.getColor(R.color.clRootTextLight)).setFontSize(18, true)
            // The three appends build one line: buy_num 12 gives 累计红牛进货, then a larger bold 12,
            // then 箱. A missing bean or count shows 0.
            append((actInfo?.buy_num ?: 0).toString()).setForegroundColor(ColorUtils.getColor(R.color.clPrimary)).setFontSize(22, true).setBold()
            append("箱").setForegroundColor(ColorUtils.getColor(R.color.clRootTextLight)).setFontSize(18, true)
        }.create()
        // Started before the observer is registered, and the observer only redraws the text on
        // each event.
        viewModel.startCountdown()
        // 去选购
        val goShoppingButton = requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom)
        goShoppingButton.setOnClick {
            // The tap does nothing without both a web_link and a link callback (setLinkOnClickListener).
            actInfo?.web_link?.let { linkCallback?.invoke(it) }
        }
        // 关闭弹出框
        val closeButton = requireView().findViewById<AppCompatImageView>(R.id.tv_delete)
        closeButton.setOnClick {
            // No host callback runs on close.
            dismiss()
        }
        viewModel.countdownEvent.observe(viewLifecycleOwner) {
            // With no bean, or an empty s_time or e_time, the countdown text is left as the layout
            // set it.
            actInfo?.let { actInfo ->
                if (!actInfo.s_time.isNullOrEmpty() && !actInfo.e_time.isNullOrEmpty()) {
                    // Milliseconds, the same unit string2Millis returns.
                    val nowTimeInSeconds: Long = TimeUtils.getNowMills()
                    val startTime: Long = TimeUtils.string2Millis(actInfo.s_time!!)
                    val endTime: Long = TimeUtils.string2Millis(actInfo.e_time!!)
                    // Inclusive window: inside it the time left is shown, otherwise the text is
                    // cleared.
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
        // Truncating split of milliseconds: 3723000 gives 0 days, 1 h, 2 min and 3 s, so
        // "00天01小时02分03秒"; days are never wrapped.
        val seconds: Long = (countdown / 1000) % 60
        val minutes: Long = (countdown / (1000 * 60)) % 60
        val hours: Long = (countdown / (1000 * 60 * 60)) % 24
        val days: Long = (countdown / (1000 * 60 * 60 * 24))
        return String.format("%02d天%02d小时%02d分%02d秒", days, hours, minutes, seconds)
    }

    public fun setLinkOnClickListener(block: (String) -> Unit) {
        // Kept only in this instance, so it is null again after the system recreates the fragment.
        this.linkCallback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
