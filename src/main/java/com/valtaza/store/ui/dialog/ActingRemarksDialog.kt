/*
 * Dialog that collects a free-text remark, can pre-fill it, and passes the typed text back on OK.
 * The constructor values are held only in fields, and setCallback registers the handler.
 * onCreateView inflates the layout over a transparent window, and onViewCreated calls bindViews.
 * bindViews sets the hint and title for type 1 or 2, fills in the given content when it is long
 * enough, and on OK calls the handler with the field's current text before dismissing.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import click.singleClick
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R

class ActingRemarksDialog(private val type: Int = 0, private val content: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var callback: ((Any?) -> Unit)? = null
    private val hintTypeOne = 1
    private val hintTypeTwo = 2

    /**
     * Checks viewCache first, then falls back to the fragment's view and caches any hit. It
     * returns null if the fragment has no view yet or the id is absent, so the !! calls below rely
     * on bindViews being run from onViewCreated.
     */
    private fun <T : View> Fragment.findCachedView(@IdRes id: Int): T? =
        viewCache[id] as T? ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }

    fun bindViews(rootView: View) {
        val etRemarks: EditText = rootView.findViewById(R.id.et_acting_remarks)
        val btnOk: AppCompatButton = rootView.findViewById(R.id.bt_to_acting_remarks)
        // Types 1 and 2 both put the same string in the hint and the title. Any other type,
        // including the default 0, keeps the layout's own hint and title.
        when(type) {
            hintTypeOne -> {
                findCachedView<AppCompatEditText>(R.id.et_acting_remarks)!!.setHint(
                    StringUtils.getString(R.string.choose_you_ac))
                findCachedView<TextView>(R.id.tv_acting_dialog_title)!!.setText(
                    StringUtils.getString(R.string.choose_you_ac))
            }

            hintTypeTwo -> {
                findCachedView<AppCompatEditText>(R.id.et_acting_remarks)!!.setHint(
                    StringUtils.getString(R.string.tv_exchange_success))
                findCachedView<TextView>(R.id.tv_acting_dialog_title)!!.setText(
                    StringUtils.getString(R.string.tv_exchange_success))
            }
        }

        // Only content longer than two characters is filled in. "ab" is ignored, while "abc" is
        // set with the cursor at index 3, its end.
        if (content.length > 2) {
                etRemarks.setText(content)
                etRemarks.setSelection(content.length)
        }
        btnOk.singleClick {
            // 确认
            callback?.invoke(etRemarks.text.toString())
            dismiss()
        }
    }

    fun setCallback(callback: (Any?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_acting_remarks, container, false)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

}
