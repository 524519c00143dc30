/*
 * Shows a result screen built from navigation arguments: a title message, an optional second line,
 * an optional list of codes and an integer type. setupViews runs once per view creation from
 * onViewCreated. It reads the arguments into fields, then decides whether the balance button or
 * the logo is visible, and wires each click. The string from AppCache.getCondition() picks both
 * the button background and the button's navigation target, so the two when blocks must stay in
 * step. Back presses are redirected to navigateUp.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.WarHorseRuleDialog
import com.valtaza.store.view.showImagesDialog
import click.setOnClick

class AnimationErrorNewFragment : BaseExtendFragment() {
    /**
     * Read from "code_zero_type". A value of 7 hides the logo, 4 opens the rule dialog, and any
     * other value is passed to showImagesDialog.
     */
    private var zeroType = 0
    private var tipsMessage: String? = null
    private var tipsString: String? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_animation_error_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        tipsMessage = arguments?.let { bundle ->
            bundle.getString("msg_tips")
        }
        tipsString = arguments?.let { bundle -> bundle.getString("msg_tips_string") }
        // Bundle.getInt gives 0 for a missing key, and the elvis operator covers absent arguments,
        // so zeroType falls back to 0 either way.
        zeroType = arguments?.let { bundle -> bundle.getInt("code_zero_type") } ?: 0
        val codeListData = arguments?.let { bundle -> bundle.getStringArrayList("code_region_data") }

        requireView().findViewById<TextView>(R.id.tv_war_horse_error_title).text = tipsMessage

        // indexOf returning -1 means the phrase is absent. So the button is shown when tipsMessage
        // is null or contains "您已经领取过", and it is hidden, with the logo handled, when a message
        // without that phrase is present.
        if (!(tipsMessage!=null && tipsMessage!!.indexOf("您已经领取过")==-1)){
            requireView().findViewById<TextView>(R.id.tv_animation_balance_two).visibility =
                View.VISIBLE
            // There is no else branch, so a condition outside "0" to "3" keeps the layout's own
            // background. "2" uses a different drawable id from "0", "1" and "3".
            when(AppCache.getCondition()){
                "0" -> {
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).background =
                        AppCompatResources.getDrawable(requireContext(), 2131624145)
                }
                "1" -> {
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).background =
                        AppCompatResources.getDrawable(requireContext(), 2131624145)
                }
                "2" -> {
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).background =
                        AppCompatResources.getDrawable(requireContext(), 2131624146)
                }
                "3" -> {
                    requireView().findViewById<TextView>(R.id.tv_animation_balance_two).background =
                        AppCompatResources.getDrawable(requireContext(), 2131624145)
                }
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_animation_balance_two).visibility =
                View.GONE

            // Logo visibility is only set in this branch; when the button is shown, the logo keeps
            // its layout visibility.
            if (zeroType == 7){
                requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).visibility = View.GONE
            }else{
                requireView().findViewById<ImageView>(R.id.img_zm_twenty_five_logo).visibility = View.VISIBLE
            }
        }


        // With a null second line, the view keeps whatever visibility the layout gives it.
        if (tipsString != null) {
            requireView().findViewById<TextView>(R.id.tv_receive_time_two).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_receive_time_two).text = tipsString
        }
        if (!codeListData.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_code_first_zm).visibility = View.VISIBLE
        }

        // The listener is attached even when the view stays at its layout visibility. A null list
        // makes the tap do nothing, while an empty list still navigates.
        requireView().findViewById<TextView>(R.id.tv_code_first_zm).setOnClick {
            //商品条码
            codeListData?.let {
                findNavController().navigate(R.id.action_new_page, Bundle().apply {
                    // The list is passed under "_key_parameter", the same key
                    // BelongingPlaceFragment reads to fill its rows.
                    putStringArrayList("_key_parameter", ArrayList(it))
                })
            }
        }


        requireView().findViewById<TextView>(R.id.tv_animation_balance_two).setOnClick {

            val navOptionsBuilder = NavOptions.Builder()
            // Pops affirmFragment inclusively, along with everything above it, without saving
            // state, so back from the destination skips both this screen and the affirm screen.
            navOptionsBuilder.setPopUpTo(
                R.id.affirmFragment,
                true,
                false
            )


            // "2" goes to the new list page, and "0", "1" and "3" go to the check list. Any other
            // condition makes the tap do nothing.
            when(AppCache.getCondition()){
                "0" -> {
                    findNavController().navigate(
                        R.id.action_book_check_list,
                        Bundle(),
                        navOptionsBuilder.build()
                    )
                }
                "1" -> {
                    findNavController().navigate(
                        R.id.action_book_check_list,
                        Bundle(),
                        navOptionsBuilder.build()
                    )
                }
                "2" -> {
                    findNavController().navigate(
                        R.id.action_list_page_new,
                        Bundle(),
                        navOptionsBuilder.build()
                    )
                }
                "3" -> {
                    findNavController().navigate(
                        R.id.action_book_check_list,
                        Bundle(),
                        navOptionsBuilder.build()
                    )
                }

            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.tv_war_horse_animation_error).setOnClick {
            // Type 4 shows the text rule dialog, and every other type shows the image dialog
            // chosen by zeroType.
            if (zeroType==4){
                showWarHorseRuleDialog(R.string.pop_the_lottery_rules2)
            }else{
                val warHorseDialog = showImagesDialog(zeroType)
                parentFragmentManager?.let { warHorseDialog.show(it, "war_horse_dialog2") }
            }
        }


        // The callback is tied to the fragment's lifecycle, so it is dropped when the fragment is
        // destroyed. While active, it replaces the default back handling with navigateUp.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        })
    }

    /**
     * Takes a string resource id for the dialog text and shows the dialog on the parent fragment
     * manager under its own tag.
     */
    private fun showWarHorseRuleDialog(dialogType: Int) {
        val dialog = WarHorseRuleDialog(dialogType)

        parentFragmentManager?.let { dialog.show(it, "war_horse_dialog") }
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
