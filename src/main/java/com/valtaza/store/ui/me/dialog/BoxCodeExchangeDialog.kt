/*
 * Builds a dialog that tells the user how many box cards they got and shows one button whose text
 * the caller supplies. showCodeExchange gives setUp a callback that styles the message and labels
 * the button. It then returns the dialog itself so calls can be chained. Pressing the button
 * dismisses the dialog first and then runs onDetermine.
 */
package com.valtaza.store.ui.me.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dialogs.DialogCallback
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.store.R
import click.clickWithTrigger

/**
 *盲盒兑换码
 **/
class BoxCodeExchangeDialog : ABaseDialogFragment() {
    fun showCodeExchange(
        context: Context,
        confirmText: String,
        num: Int,
        onDetermine: () -> Unit,
    ): BoxCodeExchangeDialog {
        super.setUp(context, object : DialogCallback {

            override fun bindView(dialog: BaseDialogFragment, v: View?) {
                // Uses requireView(), so this only works once the fragment view exists. The
                // message is three spans: a fixed label in blue at 22dp, then the count in the
                // primary color at 21dp bold, then a closing phrase in blue at 22dp. The count
                // comes from num_cards formatted with num, so for num = 3 the middle span is
                // num_cards filled with 3.
                SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.itemNumberTv))
                    .append(StringUtils.getString(R.string.name_box_cards)).setForegroundColor(ColorUtils.getColor(R.color.color_3379DD))
                    .setFontSize(SizeUtils.dp2px(22f))
                    .append(StringUtils.getString(R.string.num_cards, num)).setForegroundColor(ColorUtils.getColor(R.color.colorPrimary))
                    .setFontSize(SizeUtils.dp2px(21f)).setBold()
                    .append(StringUtils.getString(R.string.got_it_now)).setForegroundColor(ColorUtils.getColor(R.color.color_3379DD))
                    .setFontSize(SizeUtils.dp2px(22f))
                    .create()

                requireView().findViewById<AppCompatTextView>(R.id.submitTv).setText(confirmText)
                requireView().findViewById<AppCompatTextView>(R.id.submitTv).clickWithTrigger {
                    dismiss()
                    onDetermine.invoke()
                }
            }

            override fun layoutRes(): Int {
                return R.layout.exchange_box_code
            }

            override fun onDismiss(dialog: BaseDialogFragment) {
            }

            override fun onShow(dialog: BaseDialogFragment) {
            }

            override fun themeRes(): Int {
                return com.valtaza.network.R.style.CommonContentDialogStyle
            }

        })
        return this
    }
}
