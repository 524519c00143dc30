/*
 * Shows a full-screen dialog whose content is one remote rule image, chosen by the integer type
 * given at construction. Android drives the order of calls: onCreate closes an instance the system
 * rebuilt, onCreateView inflates the layout and turns the dialog window into a transparent
 * full-screen surface, and onViewCreated passes the inflated view to bindViews. bindViews maps
 * type to an image address, first stretching the ImageView to a fixed dp height for many types,
 * starts the load through ImageLoader and makes the title view close the dialog when tapped. type
 * is the only input; it cannot change after construction and is read only in bindViews.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R
import click.clickNoRepeat
import app.network.ImageLoader

/**
 * The framework rebuilds a fragment after process death or a configuration change through its
 * no-argument constructor; type lives only in this instance, so a recreated one closes at once.
 */
class showImagesDialog(val type: Int = 0) : DialogFragment() {

    /**
     * The check runs on every creation: an instance created by the caller and added with show()
     * gets a null bundle and carries on, while one restored from saved state receives the saved
     * bundle and is closed before any view is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * DialogFragment builds its dialog before it asks for the view, so dialog and its window are
     * expected to be non-null here; both are used with non-null assertions.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog!!.window
        // Inflating against the window's content frame with attachToRoot false lets the layout
        // root take layout parameters from that parent, while DialogFragment attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.dialog_table_info, window!!.findViewById(android.R.id.content), false)
        // A transparent background removes the window's default frame and dim card, so only the
        // layout's own drawing shows; together with MATCH_PARENT on both axes below, the dialog
        // covers the whole screen instead of a centred box.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setWindowAnimations(R.style.Dialog_Animation)
        return view
    }

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Views exist only from this point, so binding waits for onViewCreated; if the fragment later
     * gets a new view, bindViews runs again with the same type and repeats the same load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

    }

    /**
     * Both ids must exist in dialog_table_info, because the results of findViewById are used below
     * without a null check.
     */
    fun bindViews(view: View) {
        val titleView = view.findViewById<TextView>(R.id.mTvDialogWarHorseRule)
        val ivRuleContent = view.findViewById<ImageView>(R.id.mRuleContent)
        // Load the rule image for the given activity type; long images get a taller ImageView first.
        when(type){
            // Branches 5 to 12 keep the layout's own height. A branch that lists several types
            // sends all of them to the same image, so 8, 9 and 10 show one picture and 11 and 12
            // another.
            5 -> {
                // context is null only when the fragment is not attached to a host, in which case
                // the load is skipped with no error; during onViewCreated it is normally attached.
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_5.png", ivRuleContent)
                }
            }
            6 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_6.png", ivRuleContent)
                }
            }
            7 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_7.png", ivRuleContent)
                }
            }
            8, 9, 10 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_8.png", ivRuleContent)
                }
            }
            11, 12 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_11.png", ivRuleContent)
                }
            }
            13, 14 -> {
                // The cast holds only while the ImageView's parent in the layout is a
                // RelativeLayout; any other parent type throws ClassCastException here.
                // SizeUtils.dp2px scales by screen density, so 1950 dp on a density of 3.0 becomes
                // 5850 px, several screens tall. Writing layoutParams back makes the view request
                // a new layout, and this happens before the load starts, so the view already has
                // its new size when the image arrives.
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_13.png", ivRuleContent)
                }
            }
            15 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_15.png", ivRuleContent)
                }
            }
            16 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_15.png", ivRuleContent)
                }
            }
            17 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_17.png", ivRuleContent)
                }
            }
            18,19 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_18.png", ivRuleContent)
                }
            }

            20,21,22 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_20.png", ivRuleContent)
                }
            }

            23,24 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_23.png", ivRuleContent)
                }
            }

            25 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_25.png", ivRuleContent)
                }
            }
            26 -> {
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_26.png", ivRuleContent)
                }
            }
            // The second range uses its own grouping: 53 to 55 and 57 to 59 each share one image,
            // and 53 to 60, 65, 66 and 68 keep the layout height with no resize.
            53, 54, 55 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_53.png", ivRuleContent)
                }
            }
            56 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_56.png", ivRuleContent)
                }
            }
            57, 58, 59 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_57.png", ivRuleContent)
                }
            }
            60 -> {
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_60.png", ivRuleContent)
                }
            }
            // Heights in this range differ by type: 2100 dp for 61 to 64 and 67, 2400 for 69, 2500
            // for 70 and 71, 2800 for 75, 77 and 78, and 1950 for 72 to 74, 76 and 79 to 83. At a
            // density of 3.0, 2800 dp gives 8400 px.
            61 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2100f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_61.png", ivRuleContent)
                }
            }
            62 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2100f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_62.png", ivRuleContent)
                }
            }
            63 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2100f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_63.png", ivRuleContent)
                }
            }
            64 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2100f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_64.png", ivRuleContent)
                }
            }
            65, 66 ->{
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_65.png", ivRuleContent)
                }
            }
            67 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2100f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_67.png", ivRuleContent)
                }
            }
            68 ->{
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_68.png", ivRuleContent)
                }
            }
            69 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2400f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_69.png", ivRuleContent)
                }
            }
            70 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2500f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_70.png", ivRuleContent)
                }
            }
            71 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2500f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_71.png", ivRuleContent)
                }
            }
            72 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_72.png", ivRuleContent)
                }
            }
            73, 74 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_73.png", ivRuleContent)
                }
            }
            // A when on constants matches by value, not by position, so 75 and 77 share this
            // branch even though 76 sits between them with its own image and a shorter 1950 dp
            // height.
            75,77 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2800f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_75.png", ivRuleContent)
                }
            }
            76 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_76.png", ivRuleContent)
                }
            }

            78 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(2800f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_78.png", ivRuleContent)
                }
            }

            79 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_79.png", ivRuleContent)
                }
            }
            80 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it, "https://file.example/rules/rule_80.png", ivRuleContent)
                }
            }
            // The last listed branch covers 81 to 83 with one image; 84 and above fall outside
            // every branch, as described at the top of the when.
            81,82,83 ->{
                val layoutParams = ivRuleContent.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = SizeUtils.dp2px(1950f)
                ivRuleContent.layoutParams = layoutParams
                context?.let {
                    ImageLoader.loadImage(it,  "https://file.example/rules/rule_81.png", ivRuleContent)
                }
            }
        }
        // The handler is attached after the when, so every type, including those that loaded
        // nothing, can be closed by tapping the title; dismiss removes the fragment and its dialog
        // through the fragment manager.
        titleView.clickNoRepeat {
            dismiss()
        }
    }

    /**
     * The base show adds this fragment to the manager in a transaction; onCreate, onCreateView and
     * onViewCreated, and with them the image load, run later when that transaction executes, not
     * inside this call.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

}
