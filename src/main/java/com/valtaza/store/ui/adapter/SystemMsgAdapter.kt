/*
 * Binds system messages to item_system_msg rows, with paging support from LoadMoreModule. Every
 * row shows tip as its title along with create_time. Type 0 shows content as plain text and hides
 * the status label. Type 1 parses content into a multi-line body, a status label, and a numeric
 * code that picks the label's color. Other types get only the title and time.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.Msg

class SystemMsgAdapter : BaseQuickAdapter<Msg, BaseViewHolder>(R.layout.item_system_msg), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Msg) {
        helper.setText(R.id.tv_msg_title, item.tip).setText(R.id.tv_msg_time, item.create_time)

        when (item.type) {
            0 -> {
                helper.setText(R.id.tv_msg_info, item.content)
                helper.getView<TextView>(R.id.tv_msg_state).visibility = View.GONE

            }
            1 -> {
                val content = item.content
                // Strip the object syntax; all fields but the last form the body, the last holds "key:state"
                val contentArray = content?.replace("\"", "")?.replace("{", "")?.replace("}", "")?.split(",")
                if (contentArray != null) {
                    var info = ""
                    // The loop joins fields 0 through size-3 with newlines and stops at size-3
                    // without a trailing newline. For example, content
                    // {"a":"x","b":"y","Done","k:2"} splits into [a:x, b:y, Done, k:2], which
                    // gives info "a:x\nb:y". With exactly two fields the loop breaks at once and
                    // info stays empty.
                    for (i in 0 until contentArray.size) {
                        if (i == contentArray.indices.last - 2) {
                            info += contentArray[i]
                            break
                        } else if (i == contentArray.indices.last || i == contentArray.indices.last - 1) {
                            break
                        } else {
                            info += (contentArray[i] + "\n")
                        }
                    }
                    // The second-to-last field is the visible status text, Done in the example
                    // above. The last field is split on the colon, so index 1 holds the code, 2 in
                    // the example.
                    val state = contentArray[contentArray.size - 2]
                    val stateInfo = contentArray[contentArray.size - 1].split(":")

                    if (state != null && stateInfo != null) {
                        helper.getView<TextView>(R.id.tv_msg_state).visibility = View.VISIBLE

                        // Codes 0 and 1 use the theme color, while 2 and 3 use two gray shades.
                        // Any other code leaves the text color as it was on the reused view.
                        when (stateInfo[1]) {
                            "0" -> {
                                helper.getView<TextView>(R.id.tv_msg_state)
                                    .setTextColor(ColorUtils.getColor(R.color.common_theme_color))
                            }
                            "1" -> {
                                helper.getView<TextView>(R.id.tv_msg_state)
                                    .setTextColor(ColorUtils.getColor(R.color.common_theme_color))
                            }
                            "2" -> {
                                helper.getView<TextView>(R.id.tv_msg_state)
                                    .setTextColor(ColorUtils.getColor(R.color.color_text_gray_2))
                            }
                            "3" -> {
                                helper.getView<TextView>(R.id.tv_msg_state)
                                    .setTextColor(ColorUtils.getColor(R.color.color_text_gray_1))
                            }
                        }
                        helper.setText(R.id.tv_msg_state, state)
                    } else {
                        helper.getView<TextView>(R.id.tv_msg_state).visibility = View.GONE
                    }
                    // The body is set only after the status label, and only when the content was
                    // present and parsed.
                    helper.setText(R.id.tv_msg_info, info)
                }
            }
            else -> {
            }
        }
    }
}
