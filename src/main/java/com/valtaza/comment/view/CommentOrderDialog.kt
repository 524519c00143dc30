/*
 * A confirmation dialog whose texts and button style come from its arguments Bundle, under the
 * ArgKeys names. onCreateView inflates the layout and gives the window a transparent background at
 * 80% of the screen width. onViewCreated then calls setupViews, which fills the title, optional
 * text and sub tip, and wires the buttons. Cancel only dismisses, while confirm runs the callback
 * from setOnConfirm and then dismisses.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.comment.R
import click.ViewClickUtils
import kotlin.math.roundToInt

/**
 * 评论 订单 dialog
 */
class CommentOrderDialog : DialogFragment() {

    /**
     * Keys that callers use when filling the arguments Bundle. setupViews reads btResKey as a
     * Boolean and the others as strings.
     */
    companion object ArgKeys {
        var titleKey = "comment_title"
        var textKey = "comment_text"
        var btResKey = "comment_btRes"
        var cancelKey = "comment_cancel"
        var okKey = "comment_ok"
        var subTextKey = "subText"
    }

    private var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //弹窗背景透明
        val window = dialog?.window
        // The window's content view serves only as parent for layout params, since attachToRoot is
        // false.
        val inflate = inflater.inflate(R.layout.dialog_comment_order, window?.findViewById(android.R.id.content), false)
        // The setLayout call below rounds 80% of the screen width, e.g. 1080 px gives 864 px, and
        // lets the height wrap its content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置宽高
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.8).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * 创建数据
     */
    fun setupViews() {
        // Missing arguments or keys fall back to empty strings, which trigger the defaults below.
        val title = arguments?.getString(titleKey, "") ?: ""
        val text = arguments?.getString(textKey, "") ?: ""
        val btRes = arguments?.getBoolean(btResKey, false) ?: false
        val ok = arguments?.getString(okKey, "") ?: ""
        val cancel = arguments?.getString(cancelKey, "") ?: ""
        // Left nullable, because bindSubText treats null and empty the same way.
        val subText = arguments?.getString(subTextKey, "")

        bindSubText(subText)

        requireView().findViewById<TextView>(R.id.tv_dialog_title).text = title

        //取消
        val btCancel = requireView().findViewById<Button>(R.id.bt_cancel)
        // An empty label falls back to the built-in caption.
        btCancel.text = if (cancel.isEmpty()) "取消" else cancel
        //确认
        val btConfirm = requireView().findViewById<Button>(R.id.bt_confirm)
        btConfirm.text = if (ok.isEmpty()) "确认" else ok

        //文字提示
        val tvText = requireView().findViewById<TextView>(R.id.tv_dialog_text)
        // An empty message hides the text view entirely, so no blank space is left.
        if (text.isEmpty()) {
            tvText.visibility = View.GONE
        } else {
            tvText.visibility = View.VISIBLE
            tvText.text = text
        }

        //自定义样式
        if (!btRes) {
            // btRes false, also the default, gives the red background with white text. True gives
            // the other background with the C636266 colour.
            btConfirm.setBackgroundResource(R.drawable.bt_order_red_bg_20)
            btConfirm.setTextColor(ColorUtils.getColor(R.color.white))
        } else {
            btConfirm.setBackgroundResource(R.drawable.bt_order_bg_20)
            btConfirm.setTextColor(ColorUtils.getColor(R.color.C636266))
        }

        //监听事件
        ViewClickUtils.setOnClickAction(btCancel) {
            dismiss()
        }
        ViewClickUtils.setOnClickAction(btConfirm) {
            // The callback runs before dismiss; when none is set, the button only closes the
            // dialog.
            onConfirm?.invoke()
            dismiss()
        }
    }

    /**
     * Kept only in this instance's field, not in the arguments Bundle.
     */
    fun setOnConfirm(block: () -> Unit) {
        this.onConfirm = block
    }


    fun bindSubText(subText: String?) {
        // Needs the view to exist already, so it can only run after onCreateView. A null or empty
        // subText hides the tip.
        if (subText == null || subText.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_follow_shop_tip).visibility = View.GONE
            return
        }
        requireView().findViewById<TextView>(R.id.tv_follow_shop_tip).also {
            it.visibility = View.VISIBLE
            it.text = subText
        }
    }

}
