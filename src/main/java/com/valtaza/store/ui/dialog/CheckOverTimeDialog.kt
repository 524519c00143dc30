/*
 * Shows a centred notice dialog, 90% of the screen wide, whose title and two content lines are
 * built from HTML with coloured font tags. One more line is set as plain text. The details button
 * runs the optional confirm callback and then closes the dialog, while the other button only
 * closes it.
 */
package com.valtaza.store.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R
import click.setOnClick
import kotlin.math.roundToInt

class CheckOverTimeDialog : DialogFragment() {

    /**
     * Stays null until setConfirmListener is called, so a tap on details then only closes. As a
     * plain field, it is lost if the fragment is rebuilt.
     */
    private var confirmCallback: (() -> Unit)? = null

    fun setConfirmListener(block: () -> Unit) {
        confirmCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.dialog_check_over_time_notify,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )

        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            // The width is rounded from the screen width; for example, a 1080 px screen gives 972
            // px.
            setLayout(
                (ScreenUtils.getScreenWidth() * 0.9).roundToInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val stringHtml: String =
            "核销<font color=\"#FF2E00\">截止</font>通知"
        // Html.fromHtml turns the font tags into coloured spans; tv1 below gets plain text with no
        // parsing.
        view.findViewById<TextView>(R.id.tv_check_title).text = Html.fromHtml(stringHtml)

        val stringHtml1: String = "27周年“1元乐享”换购券"
        view.findViewById<TextView>(R.id.tv1).text = stringHtml1

        val stringHtml2: String= "标识为<font color=\"#FF2E00\">“1元乐享”(27周年)</font>的<font color=\"#FF2E00\">换购券</font>将"
        view.findViewById<TextView>(R.id.tv_content1).text = Html.fromHtml(stringHtml2)

        val stringHtml3: String = "于<font color=\"#FF2E00\">2023年6月15日23:59:59截止核销,</font>如"
        view.findViewById<TextView>(R.id.tv_content2).text = Html.fromHtml(stringHtml3)

        // The callback runs before dismiss, so it still sees the dialog as attached.
        view.findViewById<TextView>(R.id.tv_check_details).setOnClick{
            confirmCallback?.invoke()
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_delete_view).setOnClick{
            dismiss()
        }
    }
}
