/*
 * Shows a customer-service screen with a list of questions, a button that reloads that list, a
 * link that opens a web page, and a hotline button that opens a call dialog. onViewCreated first
 * creates the view model, then wires the header back button and the views, and only then registers
 * the observer. setupViews must run before observeQuestionList, because the observer writes into
 * the lateinit adapter that setupViews creates. Each load is started through the view model, and
 * the observer replaces the whole adapter list when the response code is "1".
 */
package com.valtaza.store.ui.me

import cache.CacheKeys
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.CallDialogHelper
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.QuestionBean
import com.valtaza.store.ui.adapter.QuestionAdapter
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils

class CustomerServiceMainFragment : BaseExtendFragment() {
    /**
     * Created in setupViews, so any use before that throws an uninitialized-property exception.
     */
    private lateinit var questionAdapter: QuestionAdapter
    private lateinit var viewModel: MeViewModule
    override fun getLayoutId(): Int {
        return R.layout.fragment_service
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own view model,
        // not one shared with the activity.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]

        setupBackButton()
        setupViews()
        observeQuestionList()
    }

    fun setupBackButton() {
        // The header bar is looked up in the hosting activity, not in the fragment's view; if it
        // is absent, no back handler is set.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header_bar)

        headerBar?.findViewById<FrameLayout>(R.id.header_left_back)?.apply {
            ViewClickUtils.setOnClick(this) {
                findNavController().navigateUp()
            }
        }
    }

    fun observeQuestionList() {
        viewModel.questions.observe(this, object :
            Observer<ResponWrap<List<QuestionBean>>?> {
            override fun onChanged(wrap: ResponWrap<List<QuestionBean>>?) {
                if (wrap == null) {
                    // A null wrap is reported to the user as a data-parsing error.
                    ToastUtils.showLong(StringUtils.getString(R.string.err_data_parsing))
                } else {
                    // Only code "1" updates the list; any other code leaves the current rows
                    // unchanged and shows nothing.
                    if (wrap.code == "1") {
                        questionAdapter.setList(wrap.data)
                    }
                }
            }

        })
    }

    fun setupViews() {
        questionAdapter = QuestionAdapter()
        // Load-more is ended at once, so this list never pages; each reload swaps the full list
        // through setList.
        questionAdapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_problem_list).adapter = questionAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_problem_list).layoutManager =
            LinearLayoutManager(activity)
        // Each tap requests the questions again, and the observer then replaces the shown list.
        ViewClickUtils.setOnClick(requireView().findViewById<TextView>(R.id.tv_change_group)) {
            viewModel.loadQuestion()
        }
        ViewClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.ima_online_service)) {
            // The web page address is the cached base URL with a fixed path appended, passed under
            // the "protocol_url" and "title" keys.
            val bundle = Bundle().apply {
                putString(
                    "protocol_url", CacheKeys.getBaseUrl() + "app/index/service.html"
                )
                putString("title", StringUtils.getString(R.string.title_customer_service))
            }
            findNavController().navigate(R.id.ProtocolDetailsFragment, bundle)
        }
        ViewClickUtils.setOnClick(requireView().findViewById<ImageView>(R.id.img_service_hotline)) {
            val fm: FragmentManager = parentFragmentManager
            // If the fragment has no context at the time of the tap, no dialog is shown.
            context?.also {
                CallDialogHelper().showDialog(
                    it, fm, StringUtils.getString(R.string.customer_service_number_7067)
                )
            }

        }
        viewModel.loadQuestion()
    }
}
