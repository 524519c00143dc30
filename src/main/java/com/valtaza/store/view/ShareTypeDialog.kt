/*
 * A bottom-anchored dialog that offers two options and reports the chosen one as "pay_wx" or
 * "pay_zfb" through onPayClick before closing. Options can be hidden by disable codes: "WXZF"
 * hides the weixin row and the recommend label, and "ZFBZF" hides the zfb row. The codes come from
 * the constructor list when it is non-empty. Otherwise, with a positive "b_uid" argument, the
 * store view model is asked for details, and its pay_disable list is applied when detailInfo
 * emits. onViewCreated creates the view model first, then reads the arguments, which may start the
 * request, and then binds the buttons and the observer.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.StoreInfoReset
import com.valtaza.store.ui.store.viewModel.StoreInfoViewModel
import click.ViewClickUtils

//分享类型弹窗
class ShareTypeDialog(private val mPayDisable: ArrayList<String>? = null) : DialogFragment() {
    private lateinit var storeInfoViewModel: StoreInfoViewModel
    /**
     * Stays 0 when the "b_uid" argument is missing, which blocks the store request.
     */
    private var uid: Int = 0
    private var onPayClick: ((String) -> Unit)? = null
    fun setOnPayClick(block: (String) -> Unit) {
        this.onPayClick = block
    }

    /**
     * The first lookup for an id calls findViewById on the fragment's view and stores the result
     * in viewCache; later lookups for that id reuse the stored view.
     */
    private inline fun <reified T : View> Fragment.findCachedView(id: Int): T {
        return viewCache.getOrPut(id) { view?.findViewById<T>(id) } as T
    }

    companion object {}

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")

    }

    /**
     * uid is set before applyPayDisable because that method checks it to decide whether to request
     * store details.
     */
    private fun readArguments() {
        arguments?.apply {
            uid = this.getInt("b_uid")
        }
        applyPayDisable()
    }


    private fun bindButtons() {
        findCachedView<AppCompatImageView>(R.id.img_delete_share).apply {
            ViewClickUtils.setOnClick(this) {
                dismiss()
            }
        }
        findCachedView<AppCompatTextView>(R.id.tv_share_weixin).apply {
            ViewClickUtils.setOnClick(this) {
                onPayClick?.invoke("pay_wx")
                dismiss()
            }
        }

        findCachedView<AppCompatTextView>(R.id.tv_share_zfb).apply {
            ViewClickUtils.setOnClick(this) {
                onPayClick?.invoke("pay_zfb")
                dismiss()
            }
        }

        // Each emission from detailInfo hides the rows that match its disable codes; other codes
        // are ignored, and no row is shown again once hidden.
        storeInfoViewModel.detailInfo.observe(viewLifecycleOwner) {
            it?.let {
                it.pay_disable?.forEach { type ->
                    if (type == "WXZF") {
                        findCachedView<AppCompatTextView>(R.id.tv_share_weixin).visibility =
                            View.GONE
                        findCachedView<AppCompatTextView>(R.id.tv_pay_recommend).visibility =
                            View.GONE
                    } else if (type == "ZFBZF") {
                        findCachedView<AppCompatTextView>(R.id.tv_share_zfb).visibility = View.GONE
                    }
                }
            }

        }
    }

    private fun applyPayDisable() {
        // A non-empty constructor list wins and no request is made; the view model path is used
        // only when that list is null or empty and uid is positive.
        if (mPayDisable.isNullOrEmpty()) {
            if (uid > 0) {
                storeInfoViewModel.requestData(uid.toString(), 1, 10, null, 1)
            }
        } else {
            mPayDisable.forEach { type ->
                if (type == "WXZF") {
                    findCachedView<AppCompatTextView>(R.id.tv_share_weixin).visibility =
                        View.GONE

                    findCachedView<AppCompatTextView>(R.id.tv_pay_recommend).visibility =
                        View.GONE
                } else if (type == "ZFBZF") {
                    findCachedView<AppCompatTextView>(R.id.tv_share_zfb).visibility = View.GONE
                }
            }

        }
    }

    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no dialog window this returns null, so no content view is created. The layout is
        // inflated against the window's content view for its layout params, without being attached
        // to it.
        return dialog?.window?.let { window->
            val view = inflater.inflate(R.layout.view_share_popwindow,window.findViewById(android.R.id.content), false)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window is anchored to the bottom at full width and content height, and uses the
            // BottomDialogAnimation style.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            window.setWindowAnimations(R.style.BottomDialogAnimation)
            view
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds StoreInfoViewModel through its no-argument constructor, scoped
        // to this dialog.
        storeInfoViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(StoreInfoViewModel::class.java)

        // The order matters: applyPayDisable inside readArguments needs the view model, and
        // bindButtons observes the data that request fills.
        readArguments()
        bindButtons()
    }


}
