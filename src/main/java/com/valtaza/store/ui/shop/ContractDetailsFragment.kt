/*
 * Shows a contract PDF inside a PDFView. The bundle read from the fragment arguments supplies a
 * URL, the ViewModel downloads it into the cache, and fileEvent hands back the local path to
 * render. A string posted on the LiveDataBus key swaps in a new URL. The contract button opens the
 * workflow screen with the flow id, and a non-empty status opens the status screen.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.legacy.widget.Space
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ContractBundle
import com.valtaza.store.view.SimpleActionBar
import click.click
import app.feature.findNavHostController
import java.io.File

class ContractDetailsFragment : BaseVmFragment<ContractDetailsViewModel>(), SimpleActionBar.ActionBarListener {
    /**
     * Set only by readTitle from the argument under _key_parameter. observeData reads it, so
     * initListeners must have run first, or observeData only shows the toast.
     */
    private var contractBundle: ContractBundle? = null

    private var title = ""
    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_txc_contract_details
    }

    override fun initEvents() {
        viewModel.run {
            fileEvent.observe(viewLifecycleOwner) {
                // Runs on every emission, including the ViewModel's failure signal, so a failed
                // download also closes the dialog.
                loading?.dismiss()
                it?.apply {
                    try {
                        requireView().findViewById<PDFView>(R.id.pdfView)
                            .fromFile(File(path))
                            .defaultPage(0)
                            .spacing(10)
                            .load()
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
            }
            status.observe(viewLifecycleOwner) { sts ->
                if (sts.isNullOrEmpty().not()) {
                    findNavHostController().navigate(R.id.txc_contract_status)
                }

            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Shown before either load starts; only the fileEvent observer dismisses it.
        loading?.show()
        contractBundle?.run {
            viewModel.loadFile(url, "PDF")
        } ?: ToastUtils.showShort("参数为空")
        LiveDataBus.getInstance()
            .with("_key_result", String::class.java)
            .observe(this) {
                // Any bus result hides the contract button, even an empty one that only raises the
                // toast.
                requireView().findViewById<View>(R.id.contractBtn).isVisible = false
                if (it.isNotEmpty()) {
                    viewModel.loadFile(it, "PDF")
                } else {
                    ToastUtils.showShort("无效链接地址")
                }
            }
    }

    override fun initListeners() {
        super.initListeners()
        readTitle(arguments)
    }

    private fun readTitle(bundle: Bundle?) {
        if (bundle == null) {
            title = StringUtils.getString(R.string.contract_details)
        } else {
            contractBundle = bundle.getParcelable("_key_parameter")
            // Falls back to the default string when the bundle holds no ContractBundle or the
            // bundle has no title.
            title = contractBundle?.title ?: StringUtils.getString(R.string.contract_details)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.contractBtn)
            .click {
                val bundle = Bundle()
                contractBundle?.apply {
                    // Without a ContractBundle, the workflow screen is opened with no _pro_id
                    // entry.
                    bundle.putInt("_pro_id", flowId)
                }
                findNavController().navigate(R.id.txc_contract_workflow, bundle)
            }


        // When the navigation bar shows, the bottom spacer takes its height so the content ends
        // above the bar.
        if (BarUtils.isNavBarVisible(requireActivity().window)) {
            requireView().findViewById<Space>(R.id.bottomSpace)
                .setLayoutParams(
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        BarUtils.getNavBarHeight()
                    )
                )

        }
    }
}
