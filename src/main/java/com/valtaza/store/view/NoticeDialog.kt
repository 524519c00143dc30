/*
 * Shows a fixed withdrawal notice as a dialog, with a button that closes it and a checkbox whose
 * state is kept in SpUtils under the key "checked". onCreateView inflates the layout and clears
 * the window background. onViewCreated then wires the views, and findCachedView works from that
 * point because the fragment's view is already set.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.store.R

import click.clickNoMultiple

import storage.SpUtils

class NoticeDialog: DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window's content view is passed only so the root's layout params resolve; with
        // attachToRoot false, the dialog attaches the returned view itself.
        val view = inflater.inflate(R.layout.dialog_notice, dialog?.window?.findViewById<ViewGroup>(android.R.id.content), false)
        // Clears the window's default background, so only what the inflated layout draws is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val tvDialogContent = findCachedView<TextView>(R.id.tv_dialog_notice_content)!!
        // In this HTML text, the br tags make the line breaks, the font tags color the asterisks
        // red, and the "\n" characters collapse to spaces.
        tvDialogContent.text = Html.fromHtml("　　提现通常会在2小时之内到账，但您理解并同意如遇双休日、节假日或提现高峰期，提现到账时长可能会延迟，请您耐心等待。    <br>　　如48小时内未到账，请联系在线客服或拨打热线电话咨询。    <br>　　<font color=\"#ff0000\">*</font>提现需完成认证手机号避免未实名认证无法及时到账。\n" +
                "    <br>　　<font color=\"#ff0000\">*</font>禁止通过不诚实手段获取红包，违规者禁止提现！\n" +
                "    <br>　　<font color=\"#ff0000\">*</font>如该个人微信号日常使用频率较低，系统会极大概率判定为作弊导致提现失败（注意：多使用该个人微信）。\n" +
                "    <br>　　<font color=\"#ff0000\">*</font>显示“提现成功”但没到账，高峰期微信提现人数较多导致网络拥堵，请耐心等待！")
        val btnDialogKnow = view.findViewById<TextView>(R.id.btn_dialog_know)
        // Tapping the button closes the dialog.
        btnDialogKnow.clickNoMultiple { dismiss() }

        val ckDialogKnow = findCachedView<CheckBox>(R.id.ck_dialog_know)!!
        // A missing value shows as unchecked; a stored value that is not a Boolean makes the cast
        // throw.
        ckDialogKnow.isChecked = (SpUtils.get("checked") as Boolean?) ?: false
        // Every toggle is written at once, so the saved state always matches the last tap.
        ckDialogKnow.setOnCheckedChangeListener { buttonView, isChecked -> saveCheckedState(buttonView, isChecked) }
    }

    private fun saveCheckedState(button: CompoundButton, isChecked: Boolean) {
        SpUtils.put("checked", isChecked)
    }


    // 缓存已找到的子视图
    private val viewCache = mutableMapOf<Int, View?>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // getOrPut treats a stored null as absent, so an id that is not found is searched again on
        // each call instead of being cached.
        return viewCache.getOrPut(id) { view?.findViewById(id) } as T?
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
