/*
 * Shows one display record's recheck photo in a centred dialog that is 80% of the screen width
 * wide. The record comes in the fragment arguments as a Parcelable under "checkPicKey".
 * onViewCreated reads it and passes it to bindRecord, which fills the week title, the thumbnail,
 * the status label and the upload line. Views are found through an id cache kept by the dialog.
 * The close image dismisses the dialog whether or not a record was found.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisPlayRecordItem
import syvilio.support.DateUtil
import app.network.ImageLoader
import click.click
import kotlin.math.roundToInt

class CheckDisOnePicDialog : DialogFragment() {
    private var recordItem: DisPlayRecordItem? = null

    // 视图缓存
    private val viewCache = mutableMapOf<Int, View>()
    // 视图查找优化
    private fun <T : View> View.findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T
    }

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val window = dialog?.window

        // The content frame is passed only so the root's layout params resolve. Passing false
        // keeps the root unattached, because the DialogFragment adds the returned view itself.
        val view = inflater.inflate(R.layout.layout_check_dis_one_pic_dialog, window?.findViewById(android.R.id.content), false)

        window?.setBackgroundDrawable(ColorDrawable(0))

        // Width is 80% of the screen width, rounded; for example, 1080 px gives 864. Height
        // follows the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.8).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            recordItem = it.getParcelable("checkPicKey")
        }

        bindRecord(view = view, dis = recordItem)
    }

    fun bindRecord(view: View, dis: DisPlayRecordItem?) {
        if (dis != null) {
            view.apply {
                // Week values below 1 are shown as 1, so a week of 0 reads as cycle 1.
                findCachedView<TextView>(R.id.tv1_week_info)?.text = "第${maxOf(dis.week, 1)}周期申请复核照片"

                dis.img?.thumb_url?.let {  image ->
                    findCachedView<ImageView>(R.id.iv_shop_pic1)?.let { iv ->
                        ImageLoader.loadRoundImage( requireContext(), image, iv, 6)
                    }
                }

                // 更新状态
                val (status, color) = when (dis.recheck_status) {
                    // recheck_status 0 gives the fail text and 1 gives the success text. null
                    // together with apply_status 1 gives the in-progress text. Every other case
                    // leaves the label empty, in the fail colour.
                    0 -> R.string.string_check_dis_fails to R.color.trans_color_change_red
                    1 -> R.string.string_check_dis_success to R.color.color_change_green
                    null -> {
                        if (dis.apply_status == 1) {
                            R.string.string_check_dis_ing to R.color.dis_checking
                        } else {
                            null to R.color.trans_color_change_red
                        }
                    }
                    else -> null to R.color.trans_color_change_red
                }.let { (statusRes, colorRes) ->
                    val statusStr = statusRes?.let { StringUtils.getString(it) } ?: ""
                    // Both resource ids are resolved here, so status and color below are a ready
                    // string and colour int.
                    val colorInt = ColorUtils.getColor(colorRes)

                    statusStr to colorInt
                }

                findCachedView<TextView>(R.id.tv_check_state)?.text = status
                findCachedView<TextView>(R.id.tv_check_state)?.setTextColor(color)


                // When the image or its create_time is null, the date is empty and the line starts
                // with a space before the name.
                val createTime = dis.img?.create_time?.let { DateUtil.dateToDateStr1(DateUtil.getYMDDate(it)) } ?: ""
                findCachedView<TextView>(R.id.tv_check_info)?.text =
                   "$createTime ${  dis.img?.name ?: ""}最后上传"
            }
        }

        // This is wired outside the null check, so the dialog can still be closed when no record
        // was passed.
        view.findCachedView<ImageView>(R.id.iv_dis)?.click(action = {
            dismiss()

        })

    }


}
