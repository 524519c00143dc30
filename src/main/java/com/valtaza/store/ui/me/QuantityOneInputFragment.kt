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
 * 盒码兑换: the exchange of one box-code card, opened by the card's exchange icon (BoxCodeExchangeClickAction)
 * with the card's Scan32User under "_entity". Shows the card's activity and its codes; the confirm button
 * exchanges one code of that card (api/scan23/exc, exc_type = the card's id), and BoxCodeExchangeDialog shows
 * the codes left, then back to the cards.
 */
class QuantityOneInputFragment : BaseVmFragment<BoxCodeExchangeSelectViewModel>(),
    SimpleActionBar.ActionBarListener {

    override fun getLayoutId(): Int = R.layout.fragment_quantity_one_input

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val user = arguments?.getParcelable<Scan32User>("_entity")
        requireView().findViewById<AppCompatTextView>(R.id.quantityNameTv).text = user?.name.orEmpty()
        requireView().findViewById<AppCompatTextView>(R.id.quantityNumberTv).text =
            StringUtils.getString(R.string.num_cards, (user?.dh_num ?: 0).toString())
        requireView().findViewById<AppCompatTextView>(R.id.quantitySubmitTv).apply {
            setText(R.string.confirm)
            ViewClickUtils.setOnClickAction(this) {
                loading?.show()
                // One code of this card per request: the exchange takes no count.
                viewModel.fetchExc(user?.id ?: 0)
            }
        }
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
