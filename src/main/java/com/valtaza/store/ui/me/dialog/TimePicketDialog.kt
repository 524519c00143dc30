/*
 * Shows a bottom-sheet dialog with an embedded date-time picker in range mode and reports the
 * chosen dates to a callback. onCreateView inflates the layout and styles the window.
 * onViewCreated then builds the picker and adds it to the layout's linearLayout. Confirming a
 * range logs it, passes the date list to the callback set by setTimeSelectedCallback, and
 * dismisses. Cancelling only dismisses.
 */
package com.valtaza.store.ui.me.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.valtaza.store.R
import com.bigkoo.pickerview.view.TimePickerLayout
import java.util.Date
import com.bigkoo.pickerview.builder.TimePickerBuilder

class TimePicketDialog : DialogFragment() {

    // 回调，用于传递选中的时间
    private var timeSelectedCallback: ((startTime: String, endTime: String,date: List<Date>) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The content view is passed only as the parent for layout params. With attachToRoot
        // false, adding the view is left to the DialogFragment.
        val view = inflater.inflate(R.layout.dialog_time_picker_layout, dialog?.window?.findViewById(android.R.id.content), false)

        // 设置窗口样式
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)  // 使对话框从底部升起
            setWindowAnimations(R.style.BottomDialogAnimation)  // 设置底部弹出动画
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTimePicker(view)
    }

    private fun setupTimePicker(view: View) {
        val pvTimeBasket = TimePickerLayout(TimePickerBuilder(context) {
                date, v ->
            onDateClick(date,v)
        }.setType(booleanArrayOf(true, true, true, true, true, true))
            .setCancelColor(R.color.lightColorPrimary)
            .setSubmitColor(R.color.osBlack)
            .setContentTextSize(18)
            .setSubmitText("下一页")
            .setCancelText("取消")
            .setTitleText("开始时间")
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setLabel(
                "年",
                "月",
                "日",
                "时",
                "分",
                "秒"
            ).setOnTimeRangeSelectListener { date, v ->
                onConfirmClick(this, date, v)
            } .addOnCancelClickListener {
                v -> onCancelClick(this,v)
            }
            .isCenterLabel(false).getPickerOptions())
        pvTimeBasket.apply {
            // Range mode goes with setOnTimeRangeSelectListener above, whose result is a list of
            // dates rather than one Date.
            setIsRangeModel(true)
        }
        view.findViewById<LinearLayout>(R.id.linearLayout).addView(pvTimeBasket)
    }

    private fun onDateClick(date: Date?, v: View?) {

    }

    companion object {
        /**
         * The companion has no instance, so the dialog is passed in as this1. If no callback was
         * set, nothing is delivered, but the dialog still dismisses.
         */
        private fun onConfirmClick(this1: TimePicketDialog, date: List<Date>?, v: View?) {
            LogUtils.e(date.toString())
            // startTime and endTime are always empty strings, so the picked times are only in the
            // date list. That list must not be null here, because of the !!.
            this1.timeSelectedCallback?.invoke("","", date!! )
            this1.dismiss()
        }
        private fun onCancelClick(this1: TimePicketDialog, v: View?) {
            this1.dismiss()
        }
    }

    // 外部设置回调来获取选中的时间
    fun setTimeSelectedCallback(block: (startTime: String, endTime: String,date: List<Date>) -> Unit) {
        timeSelectedCallback = block
    }
}
