/*
 * Shows a contract as a PDF inside this screen. The ContractBundle taken from the arguments gives
 * the title, the file url passed to loadFile, and the flowId used when opening the contract list.
 * The view model's fileEvent delivers the downloaded file, which is rendered into pdfView, and a
 * non-empty status moves the user to the scan screen. A string result posted on LiveDataBus under
 * "_key_result" hides contractBtn and loads that url as the new PDF. observeData reads
 * contractBundle, which parseArguments sets in initListeners, so that hook must run first.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ContractBundle
import com.valtaza.store.ui.shop.ContractDetailsViewModel
import com.valtaza.store.view.SimpleActionBar
import click.click
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.fragment_contract_details_b.*
import java.io.File

/**
 * 合同
 */
class ContractDetailsBFragment : BaseVmFragment<ContractDetailsViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    // 标题
    private var title: String = ""

    // 传参
    private var contractBundle: ContractBundle? = null

    /**
     * 解析参数
     */
    private fun parseArguments(arguments: Bundle?) {
        // With arguments, the title comes from the bundle or falls back to the default string.
        // Without arguments, only the default title is set and contractBundle stays null.
        arguments?.let {
            contractBundle = it.getParcelable("_key_parameter")
            title = contractBundle?.title
                ?: StringUtils.getString(R.string.contract_details)
        } ?: run {
            title = StringUtils.getString(R.string.contract_details)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contract_details_b
    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun initEvents() {
        // The loading dialog is dismissed for every emission. A null file loads nothing, and a
        // load exception is only printed, so the PDF view stays empty.
        getViewModel().fileEvent.observe(viewLifecycleOwner, Observer {
            loading?.dismiss()
            it?.let { file ->
                try {
                    // Opens at the first page with 10 spacing between pages.
                    pdfView.fromFile(File(file.path))
                        .defaultPage(0)
                        .spacing(10)
                        .load()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Any non-empty status triggers navigation to the scan screen, while null or empty values
        // are ignored.
        getViewModel().status.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                return@observe
            }
            findNavHostController().navigate(R.id.actionContractScan)
        }
    }

    override fun observeData() {
        super.observeData()
        // The dialog is dismissed by the fileEvent observer once a file arrives.
        loading?.show()
        contractBundle?.let {
            getViewModel().loadFile(it.url, "PDF")
        } ?: ToastUtils.showShort("参数为空")
        // Observed with the fragment itself as owner. The button is hidden for every value, and an
        // empty url gets a toast instead of a load.
        LiveDataBus.getInstance().with("_key_result", String::class.java)
            .observe(this, Observer {
                contractBtn.visibility = View.GONE
                if (it.isNotEmpty())
                    getViewModel().loadFile(it, "PDF")
                else
                    ToastUtils.showShort("无效链接地址")
            })
    }

    override fun initListeners() {
        super.initListeners()
        parseArguments(arguments)
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        simpleActionBar.setSimpleActionBarListener(this)
        // The flow id is passed as "_pro_id" only when contractBundle exists; otherwise the list
        // opens with an empty bundle.
        contractBtn.click {
            val bundle = Bundle()
            contractBundle?.let {
                bundle.putInt("_pro_id", it.flowId)
            }
            findNavController().navigate(R.id.actionContractListFragment, bundle)
        }
        // Bottom padding is added only when a navigation bar is shown; its pixel height is
        // used directly as the layout height.
        if (BarUtils.isNavBarVisible(requireActivity().window)) {
            bottomSpace.layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BarUtils.getNavBarHeight()
            )
        }
    }
}
