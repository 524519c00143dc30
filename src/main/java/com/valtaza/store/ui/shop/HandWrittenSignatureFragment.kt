/*
 * Lets the user draw a signature, uploads it for the item named by the "_pro_id" argument and
 * reacts to the server's reply. Confirm passes drawView's bitmap to uploadSignature. The
 * signatureResult observer then either only shows a toast, or posts the returned flow_url through
 * LiveDataBus and leaves the page.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.HandWrittenSignatureViewModel
import click.singleClick
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.fragment_hand_written_signature.*

/**
 * 手写签名
 */
class HandWrittenSignatureFragment : BaseVmFragment<HandWrittenSignatureViewModel>(),
        SimpleActionBar.ActionBarListener {

    private var proId: Int = -1

    override fun onBackClick(view: View) {
        findNavHostController(this).navigateUp()
    }

    override fun getLayoutId(): Int = R.layout.fragment_hand_written_signature

    override fun initEvents() {
        viewModel.signatureResult.observe(this) {
            if (it == null) return@observe
            when (it.code) {
                "1" -> {
                    // 无返回数据时仅提示
                    if (it.data?.toString().isNullOrEmpty()) {
                        ToastUtils.showLong(it.msg)
                    } else {
                        //  将流程地址回传给上一页
                        val url = it.data?.flow_url ?: ""
                        // A null flow_url is posted as an empty string under "_key_result" before
                        // navigating up.
                        LiveDataBus.setValue("_key_result", String::class.java, url)
                        findNavHostController(this).navigateUp()
                        ToastUtils.showLong(it.msg)
                    }
                }

                "0" -> {
                    // Code "0" also closes the page after the toast; any other code is ignored.
                    ToastUtils.showLong(it.msg)
                    findNavHostController(this).navigateUp()
                }
            }
        }
    }

    override fun observeData() {
        super.observeData()

        //  重签
        cancelView.singleClick {
            // Clears the canvas so the user can sign again; nothing is sent.
            drawView.clear()
        }

        //  确认
        affirmView.singleClick {
            val bitmap = drawView.bitmap
            // Without a bitmap from drawView nothing is uploaded, and the user is asked to sign.
            if (bitmap == null) {
                ToastUtils.showShort("请签名")
                return@singleClick
            }

            //导出签名上传
            viewModel.uploadSignature(proId, 1, bitmap)
        }
    }

    override fun initListeners() {
        super.initListeners()
        arguments?.readArguments()
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        simpleActionBar.setSimpleActionBarListener(this)
    }

    //  读取相关参数
    private fun Bundle.readArguments() {
        // A missing "_pro_id" leaves proId at -1, and that value is then passed to uploadSignature
        // unchanged.
        proId = getInt("_pro_id", -1)
    }
}
