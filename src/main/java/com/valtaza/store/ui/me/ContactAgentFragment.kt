/*
 * Shows a searchable, pull-to-refresh list of agents and lets the user contact one, make one the
 * default, or call them. onViewCreated reads the arguments, styles the header for the channel,
 * wires the list and search box, then subscribes to three LiveData streams on MeViewModule.
 * loadAgents requests the list, and the appList observer fills the adapter. The forApp observer
 * answers a contact request with a success dialog that leads to order records. The appDef observer
 * reloads the list after a default change, keeping the current search text.
 */
package com.valtaza.store.ui.me

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.comment.view.CustomizeZMDialog
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ApplistBean
import com.valtaza.store.api.bean.ForAppBean
import com.valtaza.store.ui.adapter.ContactAgentAdapter
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.SubmittedSuccessfullyDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick
import app.feature.CallDialogHelper
import app.feature.TextFormatter
import app.network.NetworkUtils2

class ContactAgentFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_contact_agent

    private lateinit var model: MeViewModule
    private lateinit var adapter: ContactAgentAdapter
    /**
     * Sent with every contact request and shown in the success dialog.
     */
    private var unusedQuantity: Int = 0
    private var remarks: String = ""
    private var address: String = ""
    /**
     * A type of 1 means the channel is sent in its place when listing agents; any other value is
     * sent as it is.
     */
    private var type = 1
    /**
     * Stays -1 when the bundle has no "type_id", and is passed unchanged to loadForApp.
     */
    private var typeId = -1
    /**
     * Keeps its default of 2 when the fragment has no arguments, because resolveChannel only runs
     * inside the arguments block.
     */
    private var channel: Int = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        // The channel must be known before initHeader and initViews, which pick the header colours
        // and the adapter variant from it.
        readArguments()
        initHeader()
        initViews()
        observeData()
    }

    private fun readArguments() {
        arguments?.let {
            unusedQuantity = it.getInt("quantity_unused")
            remarks = it.getString("quantity_remarks") ?: ""
            address = it.getString("quantity_address") ?: ""
            type = it.getInt("type", 1)
            typeId = it.getInt("type_id", -1)
            // The channel comes from sharedViewModel, not from the bundle.
            channel = TextFormatter.resolveChannel(sharedViewModel)
        }
    }

    // 隐藏软键盘
    private fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun createEmptyView(): View {
        val rvBalance = requireView().findViewById<RecyclerView>(R.id.rv_balance)
        // The view is inflated with rv_balance as its parent for layout params only, not attached.
        // Its reload button always retries without a search keyword.
        val emptyView = layoutInflater.inflate(R.layout.layout_no_network_content, rvBalance, false)
        val emptyBtn = emptyView.findViewById<Button>(R.id.btn_reload)
        emptyBtn.onClick {
            loadAgents()
        }
        return emptyView
    }

    private fun initHeader() {
        // A channel other than 1 or 2 leaves the header as the layout defines it.
        when (channel) {
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.contact_agent_header_bar).setBackgroundColor(ColorUtils.getColor(R.color.zy_primary))
                requireView().findViewById<AppCompatImageView>(R.id.img_contact_bg).setBackgroundResource(R.drawable.drawable_zy_bg)
            }
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.contact_agent_header_bar).setBackgroundColor(ColorUtils.getColor(R.color.snb_primary))
                requireView().findViewById<AppCompatImageView>(R.id.img_contact_bg).setBackgroundResource(R.drawable.drawable_snb_bg)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_back_textview).onClick {
            findNavController().navigateUp()
        }
    }

    private fun observeData() {
        model.appList.observe(this, object : Observer<List<ApplistBean>?> {
            override fun onChanged(data: List<ApplistBean>?) {
                loading?.hide()
                // Both branches stop the refresh spinner and turn load-more back on after the
                // refresh listener turned it off. A null or empty result clears the rows so the
                // adapter's empty view shows.
                if (data.isNullOrEmpty()) {
                    this@ContactAgentFragment.requireView().findViewById<SmartRefreshLayout>(
                        R.id.sf_contact_agent_layout
                    ).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    this@ContactAgentFragment.requireView().findViewById<SmartRefreshLayout>(
                        R.id.sf_contact_agent_layout
                    ).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.setList(data)
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
        })
        model.forApp.observe(this, object : Observer<ResponWrap<ForAppBean>?> {

            override fun onChanged(t: ResponWrap<ForAppBean>?) {
                // A null wrapper is treated as a network failure.
                if (t == null)
                    ToastUtils.showLong(StringUtils.getString(com.valtaza.store.R.string.net_work_error))
                else {
                    // Code "1" is success and "0" shows the server message; any other code is
                    // ignored.
                    when (t.code) {
                        "1" -> {
                            // address is never null, so the dialog is missing only when the
                            // response has no data or no check_no; then nothing is shown.
                            val dia = address.let {
                                t.data?.check_no?.let { checkNo ->
                                    SubmittedSuccessfullyDialog(
                                        unusedQuantity,
                                        it,
                                        checkNo
                                    )
                                }
                            }
                            dia?.setCallback {
                                // Popping up to preRelieveFragment inclusively removes it and
                                // everything above it, so Back from order records does not return
                                // to this screen.
                                val navOptions = NavOptions.Builder()
                                    .setPopUpTo(R.id.preRelieveFragment, true)
                                    .build()
                                val bundle = Bundle()
                                bundle.putInt("order_type", 1)
                                findNavController().navigate(R.id.orderRecordFragment, bundle, navOptions)
                                dia?.dismiss()
                            }
                            parentFragmentManager.let { fragmentManager ->
                                dia?.show(fragmentManager, "submitted_successfully_dialog")
                            }
                        }
                        "0" -> {
                            ToastUtils.showLong(t.msg)
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        model.appDef.observe(this, object : Observer<ResponWrap<Any>?> {
            override fun onChanged(t: ResponWrap<Any>?) {
                if (t == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_work_error))
                } else {
                    when (t.code) {
                        "1" -> {
                            ToastUtils.showLong(t.msg)
                            // A non-empty search box is reused as the keyword, so the default
                            // marker refreshes inside the filtered list, then the list scrolls to
                            // the top.
                            if (requireView().findViewById<EditText>(R.id.search_agent_edt).text.toString().length > 0) {
                                loadAgents(requireView().findViewById<EditText>(R.id.search_agent_edt).text.toString())
                            } else {
                                loadAgents()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rv_contact_agent).scrollToPosition(0)
                        }
                        "0" -> {
                            ToastUtils.showLong(t.msg)
                        }
                    }
                }
            }
        })
    }

    private fun initViews() {
        adapter = ContactAgentAdapter(channel)
        // Load-more starts in its ended state and is only re-enabled by the appList observer.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_contact_agent).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_contact_agent).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_contact_agent_layout).setOnRefreshListener {
            // Load-more is off while a pull refresh runs; the appList observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadAgents()
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            val bean = adapter.data[position] as ApplistBean
            when (view.id) {
                R.id.tv_campus_type -> {
                    showAgentDialog(bean)
                }
                R.id.tv_select -> {
                    // Tapping the agent that is already the default does nothing.
                    if (bean.is_def == 1) {
                        return@setOnItemChildClickListener
                    }
                    val dialog = CustomizeDialog(StringUtils.getString(com.valtaza.store.R.string.kind_tips),
                        StringUtils.getString(com.valtaza.store.R.string.is_it_set_as_default_reseller))
                    dialog.setDeleteListener {
                        dialog.dismiss()
                    }
                    dialog.setConfirmListener {
                        // The uid is sent as a string; the result arrives through the appDef
                        // observer.
                        model.loadAppDef("${bean.uid}")
                        dialog.dismiss()
                    }
                    dialog.show(parentFragmentManager, "contact_def_dialog")
                }
                R.id.tv_call_consumer -> {
                    parentFragmentManager.let { fragmentManager ->
                        context?.let {
                            // The call dialog opens only when the agent has a mobile number.
                            bean.mobile?.let { mobile -> CallDialogHelper().showDialog(it, fragmentManager, mobile) }
                        }
                    }
                }
            }
        }

        requireView().findViewById<EditText>(R.id.search_agent_edt).setOnEditorActionListener { textView, actionId, keyEvent ->
            var handled = false
            // Only the search action loads results. The keyboard is hidden for any editor action,
            // and returning false for other actions leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadAgents(requireView().findViewById<EditText>(R.id.search_agent_edt).text.toString())
                handled = true
            }
            activity?.hideKeyboard(requireView().findViewById<EditText>(R.id.search_agent_edt))
            handled
        }
        loadAgents()
    }

    /**
     * An empty keyword lists all agents.
     */
    private fun loadAgents(keyword: String = "") {
        // When offline, the refresh stops, the reload view replaces the empty view, a toast is
        // shown and no request is made.
        if (!NetworkUtils2.isNetworkAvailable()) {
            this@ContactAgentFragment.requireView().findViewById<SmartRefreshLayout>(
                R.id.sf_contact_agent_layout
            ).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_connection_failed)
            return
        }
        // The plain empty layout is set again so that a later empty result does not still show the
        // offline reload view.
        adapter.setEmptyView(R.layout.view_common_empty)
        if (!isVisible) {
            return
        }
        // The loading dialog is shown only when no pull refresh is running, so only one progress
        // indicator appears.
        if (!this@ContactAgentFragment.requireView().findViewById<SmartRefreshLayout>(R.id.sf_contact_agent_layout).isRefreshing) {
            loading?.show()
        }
        // The list type is the channel when type is 1, otherwise type itself: type 1 with channel
        // 2 sends 2, while type 3 sends 3.
        model.loadAppList(keyword, if (type == 1) channel else type)
    }

    /**
     * Both branches send the same contact request and only differ in the dialog shown. The request
     * goes out only when the agent has both a name and a mobile; otherwise confirming just closes
     * the dialog.
     */
    private fun showAgentDialog(bean: ApplistBean) {
        when (channel) {
            1 -> {
                val title = StringUtils.getString(R.string.kind_tips)
                val tip = StringUtils.getString(R.string.confirm_to_contact_agent)
                val dialog = CustomizeDialog(title, tip)
                dialog.setDeleteListener {
                    dialog.dismiss()
                }
                dialog.setConfirmListener {
                    // Under channel 1, type.toString() equals the channel 2 rule for type 1,
                    // because the channel is then also 1.
                    bean.name?.let { name -> bean.mobile?.let { mobile ->
                        remarks.let { remark ->
                            model.loadForApp(unusedQuantity, "${bean.uid}", name, mobile,
                                remark, typeId, type.toString())
                        }
                    } }
                    dialog.dismiss()
                }
                dialog.show(parentFragmentManager, "contact_dialog")
            }
            2 -> {
                // Only a confirm action is wired here; the request's result is handled by the
                // forApp observer.
                val dialog = CustomizeZMDialog()
                dialog.setOnConfirm {
                    bean.name?.let { name -> bean.mobile?.let { mobile ->
                        remarks.let { remark ->
                            model.loadForApp(unusedQuantity, "${bean.uid}", name, mobile,
                                remark, typeId, if (type == 1) channel.toString() else type.toString())
                        }
                    } }
                    dialog.dismiss()
                }
                dialog.show(parentFragmentManager, "contact_zm_dialog")
            }
        }
    }
}
