/*
 * Shows a scan-failure screen whose layout, images and buttons are chosen by an integer code
 * passed in the fragment arguments. onViewCreated calls readArguments, which reads the arguments
 * into three fields. It then shows either the cons_war_horse_animation_error container or the
 * cons_red_bull_animation_error container, restyles it, and wires click handlers for record
 * lookup, balance navigation, rule or image dialogs, and back press. For the red_bull group, image
 * and background choices go to applyScanTypeStyle. Every view lookup goes through requireView, so
 * these methods may run only once the view exists.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.WarHorseRuleDialog
import com.valtaza.store.view.showImagesDialog
import click.onClick

class AnimationErrorFragment : BaseExtendFragment() {

    /**
     * Title text for whichever container is shown. When it is null or contains the already-claimed
     * phrase, the balance entry of that container is also shown.
     */
    private var msgTips: String? = null
    /**
     * Receive-time text. The matching receive-time view is made visible only when this is
     * non-null; otherwise the view keeps its layout visibility.
     */
    private var msgTipsString: String? = null
    /**
     * Drives the container, styling and dialog choice. It is 0 when the argument is missing, and 0
     * is in neither list in readArguments, so then neither container's visibility is changed.
     */
    private var codeZeroType = 0

    /**
     * The layout resource is given as a raw integer. It must inflate every id looked up below,
     * because each typed findViewById result is used as non-null.
     */
    override fun getLayoutId(): Int = 2131493050

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onStop() {
        super.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than earlier because readArguments uses requireView, which throws
        // before the view is created.
        readArguments()
    }

    /**
     * Each branch sets visibility on three images and backgrounds on the scan background and
     * content. The badge replaces the image and crown for codes 57 and up, while the else branch
     * does the reverse. Example: scanType 66 hides img and crown, shows the badge, and uses the
     * second content and badge drawables.
     */
    fun applyScanTypeStyle(scanType: Int) {
        val img = requireView().findViewById<AppCompatImageView>(R.id.img_anniversary_error)
        val crown = requireView().findViewById<android.widget.ImageView>(R.id.img_top_content_red_error)
        val badge = requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo)
        val background = requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background)
        val mainContent = requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cons_red_bull_content_error)

        when (scanType) {
            // This group and the 65, 66, 68 group share the scan background and differ only in the
            // content and badge drawables.
            57, 58, 59, 60 -> {
                img.visibility = View.GONE
                crown.visibility = View.GONE
                badge.visibility = View.VISIBLE
                background.setBackgroundResource(2131624643)
                mainContent.setBackgroundResource(2131624626)
                badge.setBackgroundResource(2131624604)
            }
            65, 66, 68 -> {
                img.visibility = View.GONE
                crown.visibility = View.GONE
                badge.visibility = View.VISIBLE
                background.setBackgroundResource(2131624643)
                mainContent.setBackgroundResource(2131624627)
                badge.setBackgroundResource(2131624608)
            }
            // Unlike the earlier groups, this branch and the 79–83 branch also restyle the error
            // button and recolour the title and receive-time text.
            72, 73, 74, 76 -> {
                img.visibility = View.GONE
                crown.visibility = View.GONE
                badge.visibility = View.VISIBLE
                background.setBackgroundResource(2131624644)
                mainContent.setBackgroundResource(2131624614)
                badge.setBackgroundResource(2131624615)
                requireView().findViewById<TextView>(R.id.tv_animation_error).setBackgroundResource(2131624233)
                requireView().findViewById<TextView>(R.id.tv_red_bull_error_title).setTextColor(ColorUtils.getColor(2131099808))
                requireView().findViewById<TextView>(R.id.tv_receive_time).setTextColor(ColorUtils.getColor(2131099808))
            }
            79, 80, 81, 82, 83 -> {
                img.visibility = View.GONE
                crown.visibility = View.GONE
                badge.visibility = View.VISIBLE
                background.setBackgroundResource(2131624644)
                mainContent.setBackgroundResource(2131624618)
                badge.setBackgroundResource(2131624619)
                requireView().findViewById<TextView>(R.id.tv_animation_error).setBackgroundResource(2131624233)
                requireView().findViewById<TextView>(R.id.tv_red_bull_error_title).setTextColor(ColorUtils.getColor(2131099808))
                requireView().findViewById<TextView>(R.id.tv_receive_time).setTextColor(ColorUtils.getColor(2131099808))
            }
            else -> {
                // Reached from readArguments for 1, 2, 3 and 50–56. The check reads the field, not
                // the parameter, so the alternate background applies only when the field is 56.
                // readArguments passes the field, so the two agree there.
                if (codeZeroType==56)
                   background.setBackgroundResource(2131624108)
                else
                   background.setBackgroundResource(2131624645)
                img.visibility = View.VISIBLE
                crown.visibility = View.VISIBLE
                mainContent.setBackgroundResource(2131624625)
                badge.visibility = View.GONE
            }
        }
    }

    /**
     * Reads the arguments, then branches on codeZeroType into two code groups. Codes in neither
     * group skip all styling but still get every click handler and the back callback below. The
     * handlers capture allNumber and read codeZeroType when clicked.
     */
    fun readArguments() {
        msgTips = arguments?.getString("msg_tips")
        msgTipsString = arguments?.getString("msg_tips_string")
        // getInt already yields 0 for a missing key; the elvis covers arguments being null.
        codeZeroType = arguments?.getInt("code_zero_type") ?: 0
        // Record codes for the lookup buttons. The click lambdas capture this local, not a field.
        val allNumber = arguments?.getStringArrayList("code_region_data")
        when(codeZeroType){
            // war_horse group: the red_bull container is hidden first, then the nested when picks
            // one of three default images and the backgrounds.
            4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,23,24,25 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_animation_error).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).text = msgTips
                // Exactly one of the three default-image views is made visible per case. Example:
                // code 14 shows tv_background_def_img_error with the first drawable and recolours
                // the title.
                when(codeZeroType){
                    13,14,15,16 -> {
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_new).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).setBackgroundResource(2131624976)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624972)
                        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setBackgroundResource(2131624947)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                        requireView().findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624960)
                        requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).setTextColor(ColorUtils.getColor(2131099732))

                    }
                    // Only code 17 uses the _new default image. It sets no drawable on that image,
                    // so it keeps its layout drawable.
                    17 -> {
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_new).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624973)
                        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setBackgroundResource(2131624947)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                        requireView().findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624961)
                        requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).setTextColor(ColorUtils.getColor(2131099732))
                    }
                    // These four codes use the _related default image with their own container
                    // background. They share the logo and title colour with 17.
                    18,19,23,24 ->{
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_new).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131625011)
                        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setBackgroundResource(2131624947)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                        requireView().findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624961)
                        requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).setTextColor(ColorUtils.getColor(2131099732))
                    }
                    // Same as 13–16 except for the drawable on the default image.
                    25 -> {
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_new).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).setBackgroundResource(2131624977)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624972)
                        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setBackgroundResource(2131624947)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625029)
                        requireView().findViewById<ImageView>(R.id.img_war_horse_logo).setBackgroundResource(2131624960)
                        requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).setTextColor(ColorUtils.getColor(2131099732))
                    }
                    else -> {
                        // Covers 4–12. These set no logo background and no title colour, so both
                        // keep their layout values.
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_new).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error_related).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.tv_background_def_img_error).setBackgroundResource(2131624974)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).setBackgroundResource(2131624971)
                        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setBackgroundResource(2131624948)
                        requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_content).setBackgroundResource(2131625028)
                    }
                }
                // 提示为空或含“您已经领取过”时显示余额入口
                if (msgTips ==null||msgTips?.indexOf("您已经领取过") != -1){
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).visibility = View.VISIBLE
                    // Role "2" gets a different drawable. "0", "1" and "3" share one. A null role
                    // or any other value leaves the layout background.
                    val role = AppCache.getCondition()
                    if (role!=null){
                        when (role){
                           "0" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance_two).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                            "1" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance_two).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                            "2" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance_two).setBackground(AppCompatResources.getDrawable(requireContext(),2131624146))
                            }
                            "3" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance_two).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                        }
                    }
                }else{
                    // When the tip has text without the phrase, the balance entry is hidden and
                    // the logo is shown instead. Code 7 is the one exception, where the logo is
                    // hidden too.
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).visibility = View.GONE
                    if (codeZeroType == 7){
                        requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).visibility = View.VISIBLE
                    }
                    // Codes 17–19 and 23–24 get one logo drawable; every other code in this group,
                    // including 7 while hidden, gets the other.
                    when(codeZeroType){
                        17,18,19 -> requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).setBackground(AppCompatResources.getDrawable(requireContext(), 2131624981))
                        23,24 -> requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).setBackground(AppCompatResources.getDrawable(requireContext(), 2131624981))
                        else -> requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).setBackground(AppCompatResources.getDrawable(requireContext(), 2131624980))
                    }
                }
                // Only the war_horse receive-time view is touched here. The red_bull one is
                // handled in the other branch.
                if (msgTipsString !=null) {
                    requireView().findViewById<TextView>(R.id.tv_receive_time_two).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_receive_time_two).text = msgTipsString
                }
            }
            // red_bull group. Codes 1–3 and 50–56 fall into the else branch of applyScanTypeStyle;
            // the rest map to its explicit cases.
            1,2,3,50,51,52,53,54,55,56,57,58,59,60,65,66,68,72,73,74,76,79,80,81,82,83 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_animation_error).visibility = View.VISIBLE
                // Styling runs before the title is set. The two are independent, but both need the
                // view.
                applyScanTypeStyle(codeZeroType)
                requireView().findViewById<TextView>(R.id.tv_red_bull_error_title).text = msgTips
                // With a null tip the first operand is true, so indexOf is never reached.
                // Otherwise indexOf returns -1 only when the phrase is absent.
                if (msgTips ==null||msgTips?.indexOf("您已经领取过") != -1){
                    requireView().findViewById<TextView>(R.id.tv_animation_balance).visibility = View.VISIBLE
                    // Same role-to-drawable mapping as the war_horse balance entry.
                    val role = AppCache.getCondition()
                    if (role!=null){
                        when (role){
                            "0" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                            "1" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                            "2" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance).setBackground(AppCompatResources.getDrawable(requireContext(),2131624146))
                            }
                            "3" -> {
                                requireView().findViewById<TextView>(R.id.tv_animation_balance).setBackground(AppCompatResources.getDrawable(requireContext(),2131624145))
                            }
                        }
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.tv_animation_balance).visibility = View.GONE
                }
                if (msgTipsString !=null) {
                    requireView().findViewById<TextView>(R.id.tv_receive_time).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_receive_time).text = msgTipsString
                }
                // Hidden last here, while the war_horse branch hides its counterpart first. The
                // order has no effect because both run before the frame is drawn.
                requireView().findViewById<ConstraintLayout>(R.id.cons_war_horse_animation_error).visibility  = View.GONE
            }
        }
        // The two lookup buttons are made visible only for a non-empty list; otherwise they keep
        // their layout visibility.
        if (allNumber!=null&&allNumber.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.tv_code_first).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_code_first_zm).visibility = View.VISIBLE
        }
        // The handler is set whether or not the list exists. The null check makes a click do
        // nothing when the argument was absent. A new ArrayList copy of the codes is passed under
        // "_key_parameter".
        requireView().findViewById<TextView>(R.id.tv_code_first).onClick {
            if (allNumber!=null){
                findNavController().navigate(R.id.lookForScanningRecords,Bundle().apply {
                    putStringArrayList("_key_parameter", ArrayList(allNumber))
                })
            }
        }
        // Identical to the previous handler, for the war_horse layout's button.
        requireView().findViewById<TextView>(R.id.tv_code_first_zm).onClick {
            if (allNumber!=null){
                findNavController().navigate(R.id.lookForScanningRecords,Bundle().apply {
                    putStringArrayList("_key_parameter", ArrayList(allNumber))
                })
            }
        }
        requireView().findViewById<TextView>(R.id.tv_animation_balance).onClick {
            // Popping up to and including this destination removes this screen from the back
            // stack, so back from the target does not return here.
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.animationErrorFragment, true).build()
            // The role is read again at click time, so it may differ from the value used to pick
            // the drawable. An unknown or null role makes the click do nothing.
            val role = AppCache.getCondition()
            if (role!=null){
                when (role){
                    "0" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)
                    }
                    "1" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)
                    }
                    "2" -> {
                        findNavController().navigate(R.id.qualifying_zone, Bundle(),navOptions)
                    }
                    "3" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)}
                }
            }
        }
        // Same navigation as the red_bull balance entry, for the war_horse layout's entry.
        requireView().findViewById<TextView>(R.id.tv_animation_balance_two).onClick {
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.animationErrorFragment, true).build()
            val role = AppCache.getCondition()
            if (role!=null){
                when (role){
                    "0" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)
                    }
                    "1" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)
                    }
                    "2" -> {
                        findNavController().navigate(R.id.qualifying_zone, Bundle(),navOptions)
                    }
                    "3" -> {
                        findNavController().navigate(R.id.promote_earn, Bundle(),navOptions)}
                }
            }
        }

        // Codes 1, 2–3 and 50–52 map to three rule dialogs. Every other code opens the images
        // dialog built from the code itself, under a separate fragment tag.
        requireView().findViewById<TextView>(R.id.tv_animation_error).onClick {
            when(codeZeroType){
                1 -> showWarHorseRuleDialog(2131886712)
                2,3 -> showWarHorseRuleDialog(2131886713)
                50,51,52 -> showWarHorseRuleDialog(2131886711)
                else -> {
                    val dialog = showImagesDialog(codeZeroType)
                    dialog.show(getParentFragmentManager(), "war_horse_dialog2")
                }
            }
        }
        // Only code 4 gets a rule dialog here; codes 5–25 open the images dialog.
        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).onClick {
            if (codeZeroType == 4){
                showWarHorseRuleDialog(2131887185)
            }else
            {
                val dialog = showImagesDialog(codeZeroType)
                dialog.show(getParentFragmentManager(), "war_horse_dialog2")
            }
        }
        // 绑定
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // The callback is registered with this fragment as lifecycle owner, so it
                // intercepts back presses only while the fragment is started and is removed when
                // it is destroyed. The enabled flag is true, so it replaces default back handling
                // with navigateUp.
                override fun handleOnBackPressed() {
                   findNavController().navigateUp()
                }
            }
        )
    }

    /**
     * Wraps the rule dialog for a given integer and shows it on the parent fragment manager under
     * the "war_horse_dialog" tag, distinct from the images dialog's tag.
     */
    private fun showWarHorseRuleDialog(type: Int) {
        val dialog = WarHorseRuleDialog(type)
        dialog.show(getParentFragmentManager(), "war_horse_dialog")
    }

}
