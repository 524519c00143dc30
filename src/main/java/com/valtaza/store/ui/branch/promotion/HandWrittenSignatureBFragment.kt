/*
 * Captures a hand-drawn signature, uploads it through HandWrittenSignatureViewModel and reports
 * the result to the previous screen. The confirm button sends the drawView bitmap, proId and the
 * cached signatureType to uploadSignature. initEvents watches signatureResult and, on success,
 * posts flow_url on LiveDataBus under "_key_result" before navigating up. parseArguments fills
 * proId when initListeners runs, so proId is -1 until then.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.HandWrittenSignatureViewModel
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.fragment_hand_written_signature_b.*
import click.onClick

class HandWrittenSignatureBFragment: BaseVmFragment<HandWrittenSignatureViewModel>(),
    SimpleActionBar.SimpleActionBarListener {


    /**
     * Stays -1 when there are no arguments or they lack "_pro_id", and is then passed to
     * uploadSignature unchanged.
     */
    private var proId = -1

    /**
     * Read from AppCache on first use in the confirm handler and reused after that. NONE skips
     * locking, and the shown code only reads it from a click callback.
     */
    private val signatureType:Int? by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()
    }

    override fun getLayoutId() = R.layout.fragment_hand_written_signature_b

    override fun initEvents() {
        getViewModel().signatureResult.observe(this, Observer { data ->
            data ?: return@Observer

            // Code "1" with a non-empty payload posts flow_url, or an empty string if it is null,
            // then closes the screen. An empty payload only shows the message, so the user stays
            // here. Code "0" shows the message and closes the screen. Any other code is ignored.
            when (data.code) {
                "1" -> {
                    if (!data.data?.toString().isNullOrEmpty()) {
                        LiveDataBus.setValue("_key_result", String::class.java, data.data?.flow_url ?: "")
                        findNavHostController().navigateUp()
                        ToastUtils.showLong(data.msg)
                    } else {
                        ToastUtils.showLong(data.msg)
                    }
                }
                "0" -> {
                    ToastUtils.showLong(data.msg)
                    findNavHostController().navigateUp()
                }
            }
        })
    }

    override fun observeData() {
        super.observeData()
            cancelView.onClick {
                drawView.clear()
            }
            affirmView.onClick {
                // A null bitmap counts as no signature, so a prompt is shown and nothing is
                // uploaded.
                val bitmap = drawView.bitmap
                if (bitmap == null) {
                    ToastUtils.showShort("请签名")
                } else {
                    getViewModel().uploadSignature(proId, 1, bitmap,signatureType)
                }
            }

    }

    override fun initListeners() {
        super.initListeners()
        parseArguments(arguments)
    }

    private fun parseArguments(bundle: Bundle?) {
        bundle?.let {
            proId = it.getInt("_pro_id", -1)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        simpleActionBar.setSimpleActionBarListener(this)
    }

    /**
     * Navigates up without posting anything on LiveDataBus, so the previous screen gets no
     * "_key_result" value.
     */
    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

}
