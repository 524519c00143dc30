/*
 * Shows a full-width sheet anchored to the bottom of the screen, where the user picks an order
 * date range and one of three statuses, starting from the filter saved in AppCache. showFilter
 * registers a callback. Its initView copies the saved FilterState into the three public
 * properties, wires the date pickers, radio group and buttons, and updates those properties as the
 * user edits. Nothing is written back until confirm, which saves a FilterState, passes a
 * FilterResult to onConfirm and dismisses. Closing through the close icon discards the edits.
 */
package com.valtaza.store.ui.order.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import dialogs.DialogCallback
import click.ViewClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SelectDataDialog
import app.feature.DateUtils
import app.network.FilterState
import filter.FilterResult

class BottomOrderFilterDialog : ABaseDialogFragment() {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * -1 means no status is chosen; 0, 1 and 2 match the three radio buttons.
     */
    var selectedStatus: Int = -1
    /**
     * Dates are held as yyyy-MM-dd text. An empty string means the bound is unset, and the field
     * shows its placeholder text instead.
     */
    var startTime: String = ""
    var endTime: String = ""

    override fun adjustWindowWidth() {
        if (dialog == null) {
            return
        }
        if (dialog!!.window == null) {
            return
        }
        // Stretches the window to the full app screen width (the 1.0 factor leaves the width
        // unchanged), keeps its current height and pins it to the bottom edge.
        dialog!!.window!!.setLayout((ScreenUtils.getAppScreenWidth() * 1.0).toInt(), dialog!!.window!!.attributes.height)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns this same dialog for chaining. onConfirm is invoked only from the confirm button.
     */
    fun showFilter(context: Context, onConfirm: (FilterResult) -> Unit): BottomOrderFilterDialog {
        super.initDialog(context, object : DialogCallback {
            override fun initView(dialogFragment: BaseDialogFragment?, v: View?) {
                if (v == null) return

                ViewClickUtils.onClick(
                    v.findViewById<AppCompatImageView>(R.id.dialogClose)
                ) { dismiss() }

                // 获取已保存的筛选数据
                val filters = AppCache.accessor.getOrderSelectTag()
                // The saved values overwrite whatever the properties held, so every time the view
                // is built it starts from the persisted filter. Null dates become empty strings.
                startTime = filters.startTime.orEmpty()
                endTime = filters.endTime.orEmpty()
                selectedStatus = filters.status

                val timeFilterStart: AppCompatTextView = v.findViewById(R.id.timeFilterStart)
                val timeFilterEnd: AppCompatTextView = v.findViewById(R.id.timeFilterEnd)

                timeFilterStart.text = startTime.ifEmpty { "起始时间" }
                timeFilterEnd.text = endTime.ifEmpty { "结束时间" }

                ViewClickUtils.onClick(timeFilterStart) {
                    val selectDialog = SelectDataDialog()
                    val args = Bundle()
                    args.putInt("isShowType", 1)
                    selectDialog.arguments = args
                    // Inside this listener, the lambda's startTime shadows the property, while
                    // endTime still refers to the stored end bound.
                    selectDialog.setOnSelectListener { startTime, _ ->
                        val currentStartTime = DateUtils.parseMillis(startTime, "yyyy-MM-dd")
                        val currentEndTime = DateUtils.parseMillis(endTime, "yyyy-MM-dd")

                        // The order check runs only when an end bound exists. For example, picking
                        // a start one day after the stored end shows the error toast and changes
                        // nothing. A start on the same day as the end passes, because the test is
                        // strictly greater.
                        if (this@BottomOrderFilterDialog.endTime.isNotEmpty() && currentStartTime > currentEndTime) {
                            ToastUtils.showLong("选择的开始时间不能大于结束时间")
                            return@setOnSelectListener
                        }
                        timeFilterStart.text = startTime
                        this@BottomOrderFilterDialog.startTime = startTime
                    }
                    selectDialog.show(childFragmentManager, "select")
                }

                ViewClickUtils.onClick(timeFilterEnd) {
                    val selectDialog = SelectDataDialog()
                    val args = Bundle()
                    args.putInt("isShowType", 1)
                    selectDialog.arguments = args
                    // Here endTime is the picker's value and startTime is the property, the
                    // reverse of the start handler.
                    selectDialog.setOnSelectListener { _, endTime ->
                        val currentStartTime = DateUtils.parseMillis(startTime, "yyyy-MM-dd")
                        val currentEndTime = DateUtils.parseMillis(endTime, "yyyy-MM-dd")

                        // Rejected only when a start bound is set and lies strictly after the
                        // newly picked end.
                        if (this@BottomOrderFilterDialog.startTime.isNotEmpty() && currentStartTime > currentEndTime) {
                            ToastUtils.showLong("选择的结束时间不能小于开始时间")
                            return@setOnSelectListener
                        }
                        timeFilterEnd.text = endTime
                        this@BottomOrderFilterDialog.endTime = endTime
                    }
                    selectDialog.show(childFragmentManager, "select")
                }

                val rgStatus: RadioGroup = v.findViewById(R.id.rg_status)

                // 根据已保存的筛选状态初始化
                when (filters.status) {
                    // The button is checked before the listener is attached, so this initial sync
                    // never runs through the listener. A saved status outside 0..2 leaves every
                    // button unchecked.
                    0 -> rgStatus.check(R.id.rb_status_0)
                    1 -> rgStatus.check(R.id.rb_status_1)
                    2 -> rgStatus.check(R.id.rb_status_2)
                }

                // Any checked id outside these three cases leaves selectedStatus unchanged.
                rgStatus.setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.rb_status_0 -> selectedStatus = 0
                        R.id.rb_status_1 -> selectedStatus = 1
                        R.id.rb_status_2 -> selectedStatus = 2
                    }
                }

                val dialogCancel: AppCompatTextView = v.findViewById(R.id.dialogCancel)

                ViewClickUtils.onClick(dialogCancel) {
                    // 重置 UI 和数据
                    rgStatus.clearCheck()
                    // clearCheck makes the group report no selection, which matches none of the
                    // listener's cases, so the status must be reset here explicitly. This only
                    // resets the form; the saved filter stays as it was until confirm.
                    selectedStatus = -1
                    startTime = ""
                    endTime = ""
                    timeFilterStart.text = "起始时间"
                    timeFilterEnd.text = "结束时间"
                }

                val dialogConfirm: AppCompatTextView = v.findViewById(R.id.dialogConfirm)

                // The filter is saved before onConfirm runs, so code that reads AppCache inside
                // the callback sees the new filter. The first FilterState field is always 0 when
                // written from here.
                ViewClickUtils.onClick(dialogConfirm) {
                    // 保存筛选数据
                    AppCache.accessor.setOrderSelectTag(
                        FilterState(0, startTime, endTime, selectedStatus)
                    )

                    // 回调筛选结果
                    onConfirm(FilterResult(startTime, endTime, selectedStatus))
                    dismiss()
                }
            }

            override fun onShow(dialogFragment: BaseDialogFragment?) {}

            override fun getLayoutId(): Int {
                return R.layout.dialog_bottom_filter_order
            }

            override fun getStyleId(): Int {
                return R.style.CommonContentDialogStyle
            }

            override fun onDismiss(dialogFragment: BaseDialogFragment?) {}
        })
        return this
    }
}
