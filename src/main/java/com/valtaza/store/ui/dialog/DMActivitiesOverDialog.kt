/*
 * Shows a dialog with a transparent background for an activity that has ended, using an
 * ActListInfoBean and a layout mode taken from its arguments. onCreateView inflates the layout and
 * calls loadArguments, so typeStatus and activityInfo are set before onViewCreated reads them.
 * onViewCreated swaps between two groups of views by typeStatus. It then wires the bottom button
 * to onLinkClick with the activity's web_link, and the close image to onDeleteClick followed by
 * dismiss. The callbacks are plain fields set through the setters, so a recreated instance starts
 * without them.
 */
package com.valtaza.store.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActListInfoBean
import click.click

class DMActivitiesOverDialog : DialogFragment() {

    /**
     * Layout mode from "type_status_over". 0 shows the images, the no-reward texts and the bottom
     * button, and hides the two over-title texts; 1 does the reverse. Any other value changes no
     * visibility, so the layout's own defaults stay.
     */
    private var typeStatus = 0

    private var activityInfo: ActListInfoBean? = null
    private var onLinkClick: ((String) -> Unit)? = null
    private var onDeleteClick: ((Any) -> Unit)? = null

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent "type_status_over" selects mode 0.
     * Without arguments both fields keep their initial values.
     */
    fun loadArguments() {
        arguments?.let { bundle ->
            activityInfo = bundle.getParcelable("act_info_data_two")
            typeStatus = bundle.getInt("type_status_over")
        }
    }

    fun setOnLinkClick(block: (String) -> Unit) { onLinkClick = block }
    fun setOnDeleteClick(block: (Any) -> Unit) { onDeleteClick = block }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_dm_activities_over, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Called here rather than in onViewCreated so that typeStatus already holds its argument
        // value when the when block below reads it.
        loadArguments()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (typeStatus) {
            0 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_dma_events_top_bg).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.img_dma_events_body_over_title).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_sma_no_reward).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_sma_task_type_no_end).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom).visibility = View.VISIBLE

                requireView().findViewById<AppCompatTextView>(R.id.tv_over_title).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_over_title_next).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<AppCompatImageView>(R.id.img_dma_events_top_bg).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.img_dma_events_body_over_title).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_sma_no_reward).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_sma_task_type_no_end).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom).visibility = View.GONE

                requireView().findViewById<AppCompatTextView>(R.id.tv_over_title).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_over_title_next).visibility = View.VISIBLE
            }
        }


        // Does nothing when either the callback or web_link is null, and the dialog stays open
        // after the link is passed on; in mode 1 this button is hidden.
        requireView().findViewById<AppCompatButton>(R.id.tv_dma_events_bottom).click {
            // 安全调用
            onLinkClick?.let { callback -> activityInfo?.web_link?.let { callback(it) } }
        }
        // Passes an empty string as the Any argument; dismiss runs even if no delete callback was
        // set.
        requireView().findViewById<AppCompatImageView>(R.id.tv_delete).click{
            // 安全调用
            onDeleteClick?.let { it("") }
            dismiss() // 通常删除后关闭弹窗
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
