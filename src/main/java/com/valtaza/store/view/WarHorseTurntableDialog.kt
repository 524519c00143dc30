/*
 * Shows a reward summary with a formatted total and two action buttons. The caller sets taskList,
 * rewardMode, overStatus and the two callbacks before show. onViewCreated then runs bindViews,
 * which reads them once. bindViews derives the total and labels from the first two or three task
 * entries, picks the button labels and a resultType from the two mode strings, and passes that
 * resultType to whichever callback is clicked.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.TaskListBean
import click.setOnClickAction
import java.text.DecimalFormat
import java.text.NumberFormat

/** 战马转盘结果弹窗 */
class WarHorseTurntableDialog : DialogFragment() {
    var overStatus: String? = null // TWO / THREE，决定按钮文案和 resultType
    var rewardMode: String? = null // TWO / THREE，决定总金额算法和第三条是否显示
    lateinit var taskList: List<TaskListBean>  // 奖励条目
    var onGiveUp: ((String?) -> Unit)? = null  //左侧按钮回调，参数为 resultType
    var onCarryOn: ((String?) -> Unit)? =
        null  //右侧按钮回调，参数为 resultType
    var resultType: String? =
        null  // task_over 或 task_carry_on

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    fun bindViews(view: View) {
        val money = view.findViewById<TextView>(R.id.warhorse_money_text)
        val remain1 =
            view.findViewById<TextView>(R.id.warhorse_remain_text1)
        val remain2 =
            view.findViewById<TextView>(R.id.warhorse_remain_text2)
        val cancelBt =
            view.findViewById<TextView>(R.id.warhorse_cancel_bt)
        val nextBt =
            view.findViewById<TextView>(R.id.warhorse_next_bt)
        // Always gives two decimals and at least one integer digit, so 3.5 becomes "3.50" and
        // 0.256 becomes "0.26".
        val df: NumberFormat = DecimalFormat("######0.00")
        // 前两条金额相乘得到总金额
        val firstMoney = taskList.get(0).user_msg?.toDouble()
        val secondMoney = taskList.get(1).user_msg?.toDouble()
        // taskList needs at least two entries whose user_msg is a numeric string. For example,
        // "2.00" and "1.5" give 3.0, which is shown as "3.00" in TWO mode.
        val totalMoney = firstMoney!! * secondMoney!!
        // Removes every ".00" in the string, so "2.00" becomes "2" but "2.50" stays as it is. The
        // line then shows the second entry's msg, the first amount and the second multiplier.
        val msg1 = taskList.get(0).user_msg?.replace(".00", "")
        remain1.text =
            "${taskList[1].msg}................${msg1}元X${taskList[1].user_msg}"
        // THREE mode also needs a numeric third entry, whose amount is added to the product: 3.0 +
        // 0.5 gives "3.50". Any other rewardMode leaves the money text and the second line as the
        // layout has them.
        if (rewardMode == "TWO") {
            money.text =
                df.format(totalMoney)
            remain2.visibility = View.GONE
        } else if (rewardMode == "THREE") {
            // 第三条金额加到总金额上
            val additionMoney =
                taskList.get(2).user_msg!!.toDouble()
            money.text =
                df.format(totalMoney + additionMoney)
            remain2.text =
                "${taskList[2].msg}................+${taskList[2].user_msg}元"
            remain2.visibility = View.VISIBLE
        }

        // TWO, and THREE combined with THREE, both give task_over. THREE combined with TWO gives
        // task_carry_on. Any other pair leaves the labels at the layout's defaults and resultType
        // unchanged.
        if (overStatus == "TWO") {
            cancelBt.text = "点击查看余额"
            nextBt.text = "继续开箱扫码"
            resultType = "task_over"
        } else if (overStatus == "THREE") {
            if (rewardMode == "TWO") {
                cancelBt.text = "放弃翻倍"
                nextBt.text = "看视频红包翻倍"
                resultType = "task_carry_on"
            } else if (rewardMode == "THREE") {
                cancelBt.text = "点击查看余额"
                nextBt.text = "继续开箱扫码"
                resultType = "task_over"
            }
        }
        // The callbacks read resultType when clicked, not when bound. They do nothing if no
        // callback was set.
        cancelBt.setOnClickAction {
            onGiveUp?.invoke(resultType)
        }
        nextBt.setOnClickAction {
            onCarryOn?.invoke(resultType)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The window's content view is passed so the root's layout params are resolved, while
        // false keeps the dialog attaching the view itself.
        val constraintLayout =
            inflater.inflate(
                R.layout.warhouse_turntable_result_dialog,
                window?.findViewById(android.R.id.content),
                false
            )
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(0));
        return constraintLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
