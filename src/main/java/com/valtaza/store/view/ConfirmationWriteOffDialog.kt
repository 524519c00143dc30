/*
 * Lets a caller construct the dialog with the two counts and a name, register confirm and cancel
 * callbacks, then show it; onCreateView inflates the layout and onViewCreated fills it through
 * bindViews. Each button only calls its callback with an empty string and never closes the dialog,
 * so closing is left to the callbacks.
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
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import click.setOnClick

/**
 * Shows a write-off count beside a delivery count; the delivery count turns green when the two
 * match and red otherwise. Arguments are held only in constructor fields, so a dialog the system
 * recreates closes at once.
 */
class ConfirmationWriteOffDialog constructor(private var num:Int,
                                             private var delivery_num:Int,
                                             private var deliveryName:String): DialogFragment() {
    /**
     * Gives the class a no-argument form, which leaves both counts at 0 and the name empty.
     */
    constructor() : this(0, 0, "")

    /**
     * Null until the matching setter runs, so a tap before then does nothing; the lambdas are read
     * at tap time, so setting them after show still works.
     */
    private var confirmListener: ((Any) -> Unit)? = null
    private var cancelListener: ((Any) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the caller's listeners are gone and neither button would work.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating against the window's content view without attaching it lets the layout's root
        // size attributes take effect.
        val contentView = dialog?.window?.findViewById<ViewGroup>(android.R.id.content)
        val rootView = inflater.inflate(R.layout.delivery_deleted_failure, contentView, false)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
    fun bindViews(view: View){
        val orderCount = view.findViewById<TextView>(R.id.order_number)
        val orderNumber = view.findViewById<TextView>(R.id.order_number_s)
        val tv_button_dialog_con_weite = view.findViewById<TextView>(R.id.tv_button_dialog_con_weite)
        val tv_button_dialog_weite = view.findViewById<TextView>(R.id.tv_button_dialog_weite)
        view.findViewById<TextView>(R.id.delivery_name).text = StringUtils.getString(R.string.goods_confirm_write_off_title,deliveryName)
        orderCount.setText(num.toString())
        // Example: num 3 and delivery_num 3 paint the delivery count green, while 3 and 2 paint it
        // red; without a context no color is set and the layout's own color stays.
        if (num == delivery_num) {
            context?.resources?.getColor(R.color.green)?.let { orderNumber.setTextColor(it) }
        }else{
            context?.resources?.getColor(R.color.qmui_config_color_red)?.let { orderNumber.setTextColor(it) }
        }
        orderNumber.setText(delivery_num.toString())
        // Cancel and confirm each pass an empty string and leave the dialog open.
        tv_button_dialog_con_weite.setOnClick {
            cancelListener?.invoke("")
        }
        tv_button_dialog_weite.setOnClick {
            confirmListener?.invoke("")
        }
    }

    fun setOnCancelListener(block: (Any) -> Unit) {
        cancelListener = block
    }

    fun setOnConfirmListener(block: (Any) -> Unit) {
        confirmListener = block
    }
}
