/*
 * Shows one system message: its title, its release time and its HTML body in a WebView.
 * onViewCreated reads the message id, subscribes to systemMsgDetails and then requests the
 * details. requestDetails shows the loading dialog, and the observer dismisses it before filling
 * the views.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.bindHeaderBack
import app.network.NetworkUtils2

class SystemMsgDetailsFragment : BaseFragment() {

    private lateinit var  newModel: MeViewModule

    //消息id
    private var msgId = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_system_msg_details
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        readArguments()
        // The observer is attached before the request so the response is not missed.
        observeDetails()
        requestDetails()
    }

    private fun readArguments() {
        arguments?.let {
            // A missing key_msg_id leaves 0, and requestDetails then loads nothing.
            msgId = it.getInt("key_msg_id", 0)
        }
    }

    private fun observeDetails() {
        // id resource passed to the header helper
        bindHeaderBack(requireActivity(), R.id.id_2131298534)

        newModel.systemMsgDetails.observe(viewLifecycleOwner) {
            // The dialog is dismissed before the null check, so a null response still closes it.
            loading?.dismiss()
            if (it == null) return@observe

            it.data?.let { data ->
                requireView().findViewById<TextView>(R.id.tv_msg_title).text = data.title ?: ""
                requireView().findViewById<TextView>(R.id.tv_msg_time).text =
                    data.release_time ?: ""

                // The body is rendered as an HTML string with no base URL; null content gives an
                // empty page.
                requireView().findViewById<WebView>(R.id.DetailsWebView).loadDataWithBaseURL(
                    null, data.content ?: "", "text/html", "UTF-8", null
                )
            }
        }
    }

    private fun requestDetails() {
        // When offline, the method shows a toast and returns before the loading dialog is shown.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.error_network)
            return
        }

        // Ids below 1 are skipped without any message.
        if (msgId < 1) return

        loading?.show()
        newModel.loadNoticeContent(msgId)
    }
}
