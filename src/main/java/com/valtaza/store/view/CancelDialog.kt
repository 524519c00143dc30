/*
 * Slides up a bottom sheet that lists cancellation choices and reports which one the user picked.
 * The list comes from the constructor and is handed to a CancelListAdapter in onViewCreated. The
 * selection is kept in the selected flag of the adapter's items. A child click on a row makes that
 * row the only selected one, and the button sends the chosen index to selectCallback before
 * closing.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.R
import com.valtaza.store.api.bean.CancelBean
import com.valtaza.store.ui.adapter.CancelListAdapter
import click.setOnClick
import listener.ThrottledChildClickListener

/**
 * The list is a constructor argument and is not saved in the fragment's arguments, so a dialog the
 * system rebuilds closes at once.
 */
class CancelDialog(
    private val mCancelData:List<CancelBean> = emptyList()
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Created in onViewCreated; reading it earlier throws.
     */
    private lateinit var mAdapter:CancelListAdapter
    
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * A failed lookup returns null from the function without being stored, so it is retried on the
     * next call.
     */
    private fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { view?.findViewById(viewId) ?: return null }
    }
    private var selectCallback:((Int) -> Unit) ?=null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View? = dialog!!.window!!.findViewById(android.R.id.content)
        val view = inflater.inflate(R.layout.dialog_cancel, v as ViewGroup?, false)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        // The sheet spans the full width at the bottom of the screen, and its height follows the
        // content.
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog!!.window!!.setWindowAnimations(R.style.AnimationDialogFragment)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = CancelListAdapter()

        (findCachedView(R.id.rw_list_instructions) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findCachedView(R.id.rw_list_instructions) as RecyclerView).adapter = mAdapter
        mAdapter.setList(mCancelData)
        
        // Apply ThrottledChildClickListener for item click
        mAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener(){
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clearing every flag before setting one keeps at most one item selected;
                // notifyDataSetChanged then rebinds all rows.
                mAdapter.data.forEach {
                    it.selected = false
                }
                mAdapter.data[position].selected = true
                mAdapter.notifyDataSetChanged()
            }

        })
        (findCachedView(R.id.btn_cancel_ins) as AppCompatButton).setOnClick{
            // The loop keeps the last selected index, and 0 is reported when nothing is selected,
            // the same as choosing the first row. For example, flags false, true, false give 1,
            // while all false or an empty list give 0.
            var userChoice = 0
            mAdapter.data.indices.forEach {
              if(mAdapter.data[it].selected){
                  userChoice = it
              }
            }
            selectCallback?.invoke(userChoice)
            dismiss()
        }

    }

    fun setSelectCallback(callback: (Int) -> Unit) {
        this.selectCallback = callback
    }
}
