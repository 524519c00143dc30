/*
 * Shows a result dialog for the golden-egg task. It computes a money amount from the task list,
 * fills in the text lines, and sets the two button labels and an action string from two stage
 * fields. The caller must set taskList, and normally actionStage and multiplierLevel, before the
 * view is created. Both buttons pass the same chosen action string to their callbacks.
 */
package com.valtaza.store.view

import android.graphics.Color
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

import click.setOnClick

import java.text.DecimalFormat

class GoldenEggDialog : DialogFragment() {
    var giveUpCallback: ((String?) -> Unit)? = null
    var carryOnCallback: ((String?) -> Unit)? = null
    // 金蛋任务列表
    lateinit var taskList: List<TaskListBean>
    /**
     * Both stage fields are compared against "TWO" and "THREE" only. Any other value, including
     * null, leaves the price and labels as the layout defines them, and leaves taskAction null.
     */
    var actionStage: String? = null
    var multiplierLevel: String? = null
    private var taskAction: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val win = dialog?.window
        val view =
            inflater.inflate(R.layout.gold_dialog, win?.findViewById(android.R.id.content), false)
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        val goldPrice: TextView = view.findViewById(R.id.gold_golden_dialog_price)
        val goldContent1: TextView = view.findViewById(R.id.gold_golden_dialog_content1)
        val goldContent2: TextView = view.findViewById(R.id.gold_golden_dialog_content2)
        val giveUp: TextView = view.findViewById(R.id.gold_golden_dialog_give_up)
        val carryOn: TextView = view.findViewById(R.id.gold_golden_dialog_carry_on)

        // 将金额（如0.05）改为要求保留两位小数"0.05"
        val decimalFormatRmb = DecimalFormat("######0.00")
        // An unset taskList throws here. Entries 0 and 1 must exist and their user_msg must parse
        // as numbers: a null one stops at the !! below, and a non-numeric one throws
        // NumberFormatException.
        val tempRmb1 = taskList!![0].user_msg?.toDouble()
        val tempRmb2 = taskList!![1].user_msg?.toDouble()
        // The price is the product of both values: "1.00" and "0.05" give 0.05, shown as "0.05".
        // For "THREE", a third entry of "0.10" is added, giving "0.15". Entry 2 is needed only in
        // that case.
        val rmb = tempRmb1!! * tempRmb2!!

        // 将次数（如1.00）去除.00变为"1"
        val allTimes = taskList!![0].user_msg?.replace(".00", "")

        // allTimes has every ".00" removed, so "1.00" becomes "1" while "1.50" stays unchanged.
        goldContent1.text = taskList!![1].msg + "................" + allTimes + "元X" + taskList!![1].user_msg
        if (multiplierLevel == "TWO") {
            goldPrice.text = decimalFormatRmb.format(rmb)
            goldContent2.visibility = View.GONE
        } else if (multiplierLevel == "THREE") {
            goldPrice.text = decimalFormatRmb.format(rmb + taskList!![2].user_msg?.toDouble()!!)
            goldContent2.visibility = View.VISIBLE
            goldContent2.text = taskList!![2].msg + "................+" + taskList!![2].user_msg + "元"
        }

        if (actionStage == "TWO") {
            giveUp.text = "点击查看余额"
            carryOn.text = "继续开箱扫码"
            taskAction = "task_over"
        } else if (actionStage == "THREE") {
            if (multiplierLevel == "TWO") {
                giveUp.text = "放弃翻倍"
                carryOn.text = "看视频红包翻倍"
                taskAction = "task_carry_on"
            } else if (multiplierLevel == "THREE") {
                giveUp.text = "点击查看余额"
                carryOn.text = "继续开箱扫码"
                taskAction = "task_over"
            }
        }

        giveUp.setOnClick {
            // taskAction is the value set above, or null when no stage branch matched.
            giveUpCallback?.invoke(taskAction)
        }

        carryOn.setOnClick {
            carryOnCallback?.invoke(taskAction)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
