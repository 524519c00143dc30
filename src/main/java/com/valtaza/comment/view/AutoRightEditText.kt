package com.valtaza.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * Input field of a form row whose text sits at the right end of the row, after its label.
 */
class AutoRightEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }
}
