package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.ui.me.dialog.BoxCodeExchangeDialog
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.BoxCodeExchangeSelectViewModel
import click.ViewClickUtils
import app.feature.findNavHostController

/**
 * 盒码: the box-code page the exchange card opens after its reminder dialog (ExchangeDialogConfirmAction, "new")
 * with the card's Scan32User under "_entity". Shows the card's activity and codes; the confirm button exchanges one
 * code of that card (api/scan23/exc, exc_type = the card's id), BoxCodeExchangeDialog shows the codes left, then
 * back to the cards.
 */
class BoxCodeFragment : BaseVmFragment<BoxCodeExchangeSelectViewModel>(), SimpleActionBar.ActionBarListener {

    override fun getLayoutId(): Int = R.layout.fragment_box_code

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val user = arguments?.getParcelable<Scan32User>("_entity")
        requireView().findViewById<AppCompatTextView>(R.id.boxCodeSubmitTv).apply {
            setText(R.string.confirm)
            ViewClickUtils.setOnClickAction(this) {
                loading?.show()
                // One code of this card per request: the exchange takes no count.
                viewModel.fetchExc(user?.id ?: 0)
            }
        }
        showUser(user)
    }

    private fun showUser(user: Scan32User?) {
        requireView().findViewById<AppCompatTextView>(R.id.boxCodeNameTv).text = user?.name.orEmpty()
        requireView().findViewById<AppCompatTextView>(R.id.boxCodeNumberTv).text =
            StringUtils.getString(R.string.num_cards, (user?.dh_num ?: 0).toString())
    }

    override fun initEvents() {
        viewModel.excResultLiveData.observe(viewLifecycleOwner) {
            loading?.hide()
            val result = it?.data
            if (it?.code != "1" || result == null) {
                ToastUtils.showShort(R.string.tip_error)
                return@observe
            }
            BoxCodeExchangeDialog().showCodeExchange(requireContext(), StringUtils.getString(R.string.confirm), result.num) {
                findNavHostController().navigateUp()
            }.show()
        }
    }
}
