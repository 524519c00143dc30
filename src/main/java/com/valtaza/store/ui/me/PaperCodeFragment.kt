/*
 * Lets the user unbind a paper shop code. The unbind button opens a confirmation dialog, and
 * confirming calls model.loadResult. The observer on model.resultLiveData then reports the outcome
 * and leaves the screen. The back button in the activity's header bar also navigates up.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.PaperViewModule
import click.click

class PaperCodeFragment : BaseExtendFragment() {
  private lateinit var model: PaperViewModule
  
  override fun getLayoutId(): Int {
    return R.layout.fragment_paper_code
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    model = ViewModelProvider(
      this,
      ViewModelProvider.NewInstanceFactory(),
    ).get(PaperViewModule::class.java)
    initHeaderBack()
    initUnbindButton()
    observeUnbindResult()
  }
  
  private fun initHeaderBack() {
    // The header bar belongs to the activity layout; if it or its back button is missing, no back
    // handler is set.
    activity?.findViewById<HeaderBar>(R.id.header_bar)?.let {
      val view = it.findViewById<FrameLayout>(R.id.btn_header_back)
      view?.click {
        findNavController().navigateUp()
      }
    }
  }
  
  private fun observeUnbindResult() {
    model.resultLiveData.observe(this) {
      when (it) {
        // A null result is shown as a network error and the screen stays open; otherwise the
        // server message is shown and the fragment navigates up.
        null -> ToastUtils.showLong(StringUtils.getString(R.string.network_error))
        else -> {
          ToastUtils.showLong(it.msg)
          findNavController().navigateUp()
        }
      }
    }
  }
  
  private fun initUnbindButton() {
    val tv = requireView().findViewById<TextView>(R.id.tv_untie_but_paper)
    tv.click {
      val title = StringUtils.getString(R.string.kind_tips)
      CustomizeDialog(title, "纸质版店铺码解绑后将失效，不可使用", "否", false, "是").apply {
        // The dialog closes as soon as the request starts, before any result arrives.
        setConfirmListener {
          model.loadResult()
          dismiss()
        }
      }.show(parentFragmentManager, "paper_code_dialog")
    }
  }
  
}
