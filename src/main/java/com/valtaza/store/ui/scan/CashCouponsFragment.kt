/*
 * Shows the result of a scanned coupon QR code. It reads a ScanQrBean, a result code and a message
 * from the fragment arguments. From these it decides which views to show and styles them, then
 * wires buttons that leave the screen. onViewCreated calls setupViews once, and setupViews must
 * read the arguments before it binds anything. Every view lookup goes through a per-view cache,
 * which lives only as long as the fragment's view and is emptied in onDestroyView.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import app.feature.formatAmount
import click.setClick

class CashCouponsFragment : BaseExtendFragment() {

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById. A null value is
     * not kept as a hit: getOrPut searches again for it.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * These three fields stay null when the matching argument is missing. A null scanQrBean sends
     * setupViews into the failure branch.
     */
    private var scanQrBean: ScanQrBean? = null
    private var code: String? = null
    private var message: String? = null

    override fun getLayoutId() =  2131493066

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        onSetupComplete()
    }

    fun onSetupComplete() {
    }

    fun setupViews() {
        arguments?.apply {
            // The bean is cast only when it is present, so a missing "data_bean" leaves scanQrBean
            // null instead of throwing.
            val bean = getSerializable("data_bean")
            code = getString("data_code")
            message = getString("data_message")
            if (bean != null) scanQrBean = bean as ScanQrBean
        }
        // The back button is wired even when the bean is missing, so the failure screen can still
        // be left.
        findViewCache<AppCompatImageView>(R.id.img_black).setClick {
            findNavController().navigateUp()
        }
        if (scanQrBean != null) {
            findViewCache<AppCompatImageView>(R.id.img_cash_coupons).setClick {
                // popUpTo(fragment_home_scan, inclusive) removes the scan screen and everything
                // above it, so going back from the selection screen skips both the scanner and
                // this page.
                val navOptions = NavOptions.Builder().setPopUpTo(R.id.fragment_home_scan, true).build()
                // Conditions "1" and "3" share one destination and "2" has its own. Any other
                // value makes the click do nothing.
                when (AppCache.getCondition()) {
                    "1", "3" -> findNavController().navigate(R.id.fragment_hmac_select, Bundle(), navOptions)
                    "2" -> findNavController().navigate(R.id.fragment_red_bull_card_select, Bundle(), navOptions)
                }
            }

            findViewCache<AppCompatImageView>(R.id.img_resume_scan).setClick {
                NavOptions.Builder().setPopUpTo(R.id.fragment_home_scan, true)
                findNavController().navigateUp()
            }
            findViewCache<TextView>(R.id.tv_code_first).setClick {
                // A null canScanArea makes the click do nothing. The list is copied into an
                // ArrayList because putStringArrayList takes only that type.
                scanQrBean?.canScanArea?.let { list ->
                    findNavController().navigate(
                        R.id.fragment_adapt_store,
                        Bundle().apply {
                            putStringArrayList("_key_parameter", ArrayList(list))
                        }
                    )
                }
            }
            // The background is styled for every code, even those that neither branch below
            // handles. Such codes get only the background and the click handlers.
            scanQrBean?.let { updateBackgroundByType(it.type) }
            when (code) {
                "1" -> {
                    findViewCache<TextView>(R.id.tv_red_bull_two_title).visibility = View.VISIBLE
                    findViewCache<LinearLayout>(R.id.lin_red_bull_two_price).visibility = View.VISIBLE
                    findViewCache<AppCompatTextView>(R.id.tv_price_whereabouts).visibility = View.VISIBLE
                    findViewCache<AppCompatTextView>(R.id.tv_cash_illustrate).visibility = View.VISIBLE
                    findViewCache<AppCompatImageView>(R.id.img_cash_coupons).visibility = View.VISIBLE
                    findViewCache<AppCompatImageView>(R.id.img_resume_scan).visibility = View.VISIBLE

                    // Conditions "1" and "3" pick one title string; every other condition, "2"
                    // included, picks the second.
                    val strToast = when (AppCache.getCondition()){
                        "1", "3" -> StringUtils.getString(2131886880)
                        else -> StringUtils.getString(2131886881)
                    }
                    // Builds a two-part title: the condition text at 20sp in one color, a 10-pixel
                    // gap, then a bold 24sp label in a second color.
                    SpanUtils.with(findViewCache<TextView>(R.id.tv_red_bull_two_title))
                        .append(strToast)
                        .setForegroundColor(ColorUtils.getColor(2131099648))
                        .setFontSize(20, true)
                        .appendSpace(10)
                        .append(StringUtils.getString(2131886861))
                        .setForegroundColor(ColorUtils.getColor(2131099666))
                        .setFontSize(24,true)
                        .setBold()
                        .create()


                    // The bean is known to be non-null here, but a null money value still turns
                    // into the text "null" before formatting.
                    findViewCache<TextView>(R.id.tv_red_bull_two_price).text = scanQrBean?.money.toString().formatAmount()

                    val tvWhereabouts = findViewCache<AppCompatTextView>(R.id.tv_price_whereabouts)
                    // Matches the condition split used for the title, so the price note and its
                    // text size stay in step with the title.
                    when(AppCache.getCondition()){
                        "1", "3" -> {
                            tvWhereabouts.text = StringUtils.getString(2131887026)
                            tvWhereabouts.textSize = 14f
                        }else -> {
                        tvWhereabouts.text = StringUtils.getString(2131886872)
                        tvWhereabouts.textSize = 11f
                    }
                    }

                    findViewCache<AppCompatTextView>(R.id.tv_cash_illustrate).text = StringUtils.getString(2131886816)
                    findViewCache<AppCompatTextView>(R.id.tv_cash_illustrate).textSize = 10f
                }

                "0" -> {
                    message?.let { showMessage(it) }

                    // The area button is only ever made visible. When canScanArea is null or empty
                    // it keeps its layout visibility, and its click would do nothing anyway.
                    if (scanQrBean?.canScanArea?.isNotEmpty() == true)  findViewCache<TextView>(R.id.tv_code_first).visibility = View.VISIBLE
                }
            }
        } else {
            // A missing bean shows the fixed failure string. Because scanQrBean is null, the tips
            // line under it is left empty.
            showMessage(StringUtils.getString(R.string.string_fail_message_cash))
        }
    }

    /**
     * Both optional images are hidden first, so any branch that does not turn them back on leaves
     * them hidden. Example: type 60 falls in the second branch, shows the logo with one image and
     * keeps both optional images hidden. Type 62 goes to the third branch, not the second, and
     * type 71 falls to else, which shows the optional images and hides the logo.
     */
    private fun updateBackgroundByType(type: Int) {
        findViewCache<AppCompatImageView>(R.id.img_anniversary).visibility = View.GONE
        findViewCache<AppCompatImageView>(R.id.img_top_content_two).visibility = View.GONE

        when(type){
            56 -> {
                findViewCache<AppCompatImageView>(R.id.img_cash_coupons_background).setBackgroundResource(2131624108)
                findViewCache<AppCompatImageView>(R.id.img_anniversary).visibility = View.VISIBLE
                findViewCache<AppCompatImageView>(R.id.img_top_content_two).visibility = View.VISIBLE
                findViewCache<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(2131624053)
                findViewCache<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.GONE
            }
            57,58,59,60,61,63 -> {
                findViewCache<AppCompatImageView>(R.id.img_cash_coupons_background).setBackgroundResource(2131624643)
                findViewCache<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(2131624053)
                findViewCache<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).run {
                    visibility = View.VISIBLE
                    setBackgroundResource(2131624604)
                }
            }
            62,64,65,66,67,68,69,70 -> {
                findViewCache<AppCompatImageView>(R.id.img_cash_coupons_background).setBackgroundResource(2131624643)
                findViewCache<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(2131624053)
                findViewCache<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).run {
                    visibility = View.VISIBLE
                    setBackgroundResource(2131624608)
                }
            }

            else -> {
                findViewCache<AppCompatImageView>(R.id.img_cash_coupons_background).setBackgroundResource(2131624645)
                findViewCache<AppCompatImageView>(R.id.img_anniversary).visibility = View.VISIBLE
                findViewCache<AppCompatImageView>(R.id.img_top_content_two).visibility = View.VISIBLE
                findViewCache<ConstraintLayout>(R.id.cons_red_bull_two_open_after).setBackgroundResource(2131624053)
                findViewCache<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.GONE
            }
        }
    }

    private fun showMessage(text: String) {
        // The coupon button is hidden first and may be shown again below, so it ends up visible
        // only when the message matches.
        findViewCache<AppCompatImageView>(R.id.img_cash_coupons).visibility = View.GONE
        findViewCache<AppCompatImageView>(R.id.img_resume_scan).visibility = View.VISIBLE
        findViewCache<AppCompatTextView>(R.id.tv_cash_coupons_text_content).run {
            visibility = View.VISIBLE
            this.text = text
        }
        // An "already claimed" message keeps the coupon entry available
        if (text.contains("\u60a8\u5df2\u7ecf\u9886\u53d6\u8fc7"))  findViewCache<AppCompatImageView>(R.id.img_cash_coupons).visibility = View.VISIBLE
        findViewCache<AppCompatTextView>(R.id.tv_cash_illustrate).run {
            visibility = View.VISIBLE
            // A null bean or null tips gives an empty line rather than the text "null".
            this.text = scanQrBean?.tips ?: ""
            this.textSize = 14f
        }
    }

    /**
     * Callers must use this only while the fragment's view exists. If the view or the id is
     * missing, the lookup yields null and the cast to a non-null T throws.
     */
    private inline fun <reified T : View> findViewCache(id: Int): T {
        return viewCache.getOrPut(id) { view?.findViewById(id) } as T
    }


    override fun onDestroyView() {
        // The cache is emptied before the view goes away, so a recreated view never gets views
        // that belong to the old layout.
        viewCache.clear()
        super.onDestroyView()
    }

}
