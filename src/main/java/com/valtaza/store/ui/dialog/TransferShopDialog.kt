/*
 * Shows the clerks passed in the "data" argument as a horizontal list, lets the user tick one, and
 * on confirm passes that clerk's c_uid to the listener set through setOnSelectedListener.
 * onCreateView sizes the window and inflates the layout, and onViewCreated then wires the list,
 * the row clicks and both buttons. The chosen id is a local variable shared by the row-click and
 * confirm closures, so it lasts only as long as this view.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.ClerkAdapter
import click.onClick
import kotlin.math.roundToInt

class TransferShopDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Receives the picked c_uid. Set it before the user confirms: the confirm handler reads it
     * only at that moment, and when it is null no callback is made.
     */
    private var onSelectedListener: ((Int) -> Unit)? = null

    fun setOnSelectedListener(listener: (Int) -> Unit) {
        onSelectedListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog's window may be null here, so every window call below is a safe call that
        // does nothing without one.
        val window = dialog?.window
        val rootView =
            inflater.inflate(
                R.layout.basic_dialog_clerk,
                window?.findViewById(android.R.id.content),
                false
            )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 75% of the screen, rounded, so a 1080 px wide screen gives 810 px; height
        // follows the content.
        val screenWidth = (ScreenUtils.getScreenWidth() * .75).roundToInt()
        window?.setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val adapter = ClerkAdapter()
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.RV_Clerk_list)!!.overScrollMode =
            View.OVER_SCROLL_NEVER
        adapter.setList(arguments?.getParcelableArrayList("data"))
        // Stays -1 until a clerk has been picked
        var c_uid = -1;
        // Any child click marks the tapped row as checked and clears all others; c_uid changes
        // when the row's ll_fr (the child click id ClerkAdapter registers) was tapped.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_fr) {
                c_uid = adapter.getItem(position).c_uid

            }
            adapter.data.forEachIndexed { i, item ->
                item.apply {
                    if (i == position) {
                        isCheck = true
                    } else {
                        isCheck = false
                    }
                }
            }
            // Redraws every row so that both the old and the new check marks update.
            adapter.notifyDataSetChanged()
        }

        findCachedView<TextView>(R.id.tv_submit_info)!!.onClick {
            // Rejects zero as well as the initial -1, so only a positive clerk id reaches the
            // listener.
            if (c_uid <=0)
            {
                ToastUtils.showLong("请选择店员")
                return@onClick
            }
            dismiss()
            onSelectedListener?.invoke(c_uid)
        }
        findCachedView<TextView>(R.id.tv_submit_cancel)!!.onClick {
            dismiss()
        }
    }

    // Looks a view up under the dialog's root view and caches it by id
    private fun <T : View> findCachedView(@IdRes id: Int): T? =
        viewCache.getOrPut(id) {
            // Kotlin's getOrPut also recomputes when the stored value is null, so a lookup made
            // before the view exists is retried on the next call.
            view?.findViewById(id)
        } as? T
}
