/*
 * Colors the tail of a string in a TextView. setColorSpan2 wraps the string in a
 * SpannableStringBuilder, applies a ForegroundColorSpan from the first occurrence of a tag to the
 * end, and sets the result as the view's text.
 */
package app.network

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils

class ColorSpanHelper {
    val errorPrefix = "setColorSpan() Error:"
    val errorHelp = "Please check the following error:\n" +
                            "TextView is null ?\n" +
                            "TextView.getText() is null ?\n" +
                            "startIndex/endIndex is out of bounds ?"

    /**
     * startTag must not be null, and color is a resource id passed to ColorUtils.getColor. For
     * example, with str "Total: 12" and startTag ":", indexOf gives 5, so the span covers indexes
     * 5 to 9, ": 12".
     */
    fun setColorSpan2(
        ctx: Context,
        textView: TextView,
        str: String,
        startTag: String?,
        color: Int,
    ) {
        //设置颜色
        val mColorSpan = ForegroundColorSpan(ColorUtils.getColor(color))
        //获取spannable集合
        val mSpannable = SpannableStringBuilder(str)
        //指定位置
        val lastStrIndex: Int = str.indexOf(startTag!!)
        //做匹配
        mSpannable.setSpan(mColorSpan, lastStrIndex, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = mSpannable
    }

}
