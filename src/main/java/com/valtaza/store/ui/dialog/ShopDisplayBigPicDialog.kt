/*
 * Shows a captured image from the "icon_url" argument in a dialog, together with its address, its
 * date and time, and up to two tip lines. onCreateView inflates the layout and sizes the window to
 * 90% of the screen width. onViewCreated then calls bindArguments, which reads the arguments and
 * parses "create_date" into dateTime before starting the Glide load. The Glide callback reads that
 * field when the image arrives. There it fills the address and date fields and resizes the image
 * container to match the image's aspect ratio.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.lihang.ShadowLayout
import com.valtaza.store.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt

class ShopDisplayBigPicDialog: DialogFragment() {
    /**
     * Formatted date (first) and time (second); stays null when "create_date" is empty, and the
     * date fields are then set to "".
     */
    private var dateTime:Pair<StringBuilder,StringBuilder>?=null

    companion object

    /**
     * Builds the date and time text for the date fields, e.g. "2024-02-02 14:22:00" gives
     * "2024.2.2" and "14:22". Any input without exactly one space returns two empty builders, and
     * a date part that is not a number throws NumberFormatException.
     */
    fun parseCreateDate(createDate:String): Pair<StringBuilder, StringBuilder> {
        val yearAndMonthDay = StringBuilder()
        val time = StringBuilder()
        //根据空格分割 得到【2024-02-02】【14:22:00】
        val dateList = createDate.split(" ")
        if (dateList.size==2){
            //解析【2024-02-02】 split(-) 取第一个就是年 ，第二个就是月份，最后一项就是日
            //new String = 2024.2.2
            val dateAry = dateList[0].split("-")
            // toInt drops leading zeros, so "02" becomes "2"; the dot is skipped after the last
            // part.
            dateAry.forEachIndexed { index, s ->
                yearAndMonthDay.append(s.toInt().toString())
                if (index!=dateAry.size-1){
                    yearAndMonthDay.append(".")
                }
            }
            val timeAry = dateList[1].split(":")
            // Stops before the last segment, so the seconds are never appended; a colon goes only
            // after the hour.
            for (i in 0 until timeAry.size-1){
                val item = timeAry[i]
                if (i==1){
                    //第二次循环时候 时分添加过了 不要再:
                    time.append(item)
                }else{
                    time.append(item).append(":")
                }
            }
        }
        return Pair(yearAndMonthDay,time)
    }

    private fun bindArguments() {
        val view = requireView()
        // Without arguments nothing is bound and the layout keeps its defaults.
        val arguments = this.arguments ?: return
        val iconUrl = arguments.getString("icon_url", "")
        val address = arguments.getString("address", "")
        val createDate = arguments.getString("create_date", "")
        val showEventTip = arguments.getString("show_even_tip_info", "")
        val showRedTipInfo = arguments.getString("show_red_tip_info", "")
        // Parsed here, before the image request, so dateTime is ready when onResourceReady reads
        // it.
        if (createDate.isNullOrEmpty().not()){
            dateTime  = parseCreateDate(createDate)
        }
        view.findViewById<TextView>(R.id.tv_even_tip).text = StringUtils.getString(R.string.format_display_even_tip,showEventTip)
        // A tip line is hidden when its argument is empty, even though its formatted text was
        // already set.
        view.findViewById<TextView>(R.id.tv_even_tip).visibility = if (showEventTip.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_red_tip).text = StringUtils.getString(R.string.format_display_red_tip,showRedTipInfo)
        view.findViewById<TextView>(R.id.tv_red_tip).visibility = if (showRedTipInfo.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
            .load(iconUrl)
            .into(object: CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    // The loading image stays in the view until the request succeeds or fails.
                    val drawable = ContextCompat.getDrawable(requireContext(), com.valtaza.network.R.mipmap.icon_display_loading)
                    view.findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(drawable)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val drawable = ContextCompat.getDrawable(requireContext(), com.valtaza.network.R.mipmap.icon_display_dialog_fail)
                    view.findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(drawable)

                }
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Address and date are written only on success; after a failure these fields
                    // keep their layout values.
                    view.findViewById<TextView>(R.id.tv_phone_address).text = address
                    // 日 期 分割
                    view.findViewById<TextView>(R.id.tv_phone_date).text = dateTime?.first?:""
                    view.findViewById<TextView>(R.id.tv_phone_time).text = dateTime?.second?:""
                    val imageWidth = resource.intrinsicWidth
                    val imageHeight = resource.intrinsicHeight
                    val ratio = imageHeight.toFloat() / imageWidth
                    // The width matches the 90% window width set in onCreateView, e.g. a 1080 px
                    // screen gives 972, and an 800x600 image (ratio 0.75) gives a height of 729.
                    val newHeight = ((ScreenUtils.getScreenWidth()*0.9).roundToInt() * ratio).roundToInt()
                    view.findViewById<ShadowLayout>(R.id.iv_big_pic_sl).layoutParams.height = newHeight
                    view.findViewById<ImageView>(R.id.iv_big_pic).setImageDrawable(resource)
                    // The watermark overlay is shown only once a real image is in place.
                    view.findViewById<ConstraintLayout>(R.id.CL_display_water).visibility = View.VISIBLE
                }
            })
        val state = arguments.getInt("state",0)
        // State 0 shows the tip block and 1 shows the confirmed block; any other value leaves both
        // as the layout sets them.
        when(state){
            0 ->{
                view.findViewById<ConstraintLayout>(R.id.CL_tip_info).visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(R.id.CL_tip_ok).visibility = View.GONE
            }
            1->{
                view.findViewById<ConstraintLayout>(R.id.CL_tip_info).visibility = View.GONE
                view.findViewById<ConstraintLayout>(R.id.CL_tip_ok).visibility = View.VISIBLE
            }
        }
        // Applied after the state switch, so state 0 still hides the tip block when both tips are
        // empty.
        if (showEventTip.isNullOrEmpty()&&showRedTipInfo.isNullOrEmpty()){
            view.findViewById<ConstraintLayout>(R.id.CL_tip_info).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.layout_dialog_shop_display,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 90% of the screen and the height wraps the content.
        window?.setLayout((ScreenUtils.getScreenWidth()*0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }
}
