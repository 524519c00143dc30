/*
 * Bottom-sheet dialog that lists clerks in a horizontal RecyclerView and reports the tapped
 * clerk's uid and nickname. The member list comes in through the constructor. onViewCreated
 * creates the adapter and then calls setupRecyclerView and setupListeners, which both use it, so
 * that order is required. The list shown is the members with an extra "all" entry placed in front
 * of them.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.R
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.ui.adapter.ClerkTypeAdapter
import click.click
import listener.ThrottledChildClickListener

 class ClerkExDialog(mMumberlist: List<MumberList> = emptyList()) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private var members: List<MumberList> = mMumberlist

    /**
     * Created in onViewCreated. setupRecyclerView and setupListeners both use it, so calling
     * either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ClerkTypeAdapter

    private val viewCache = mutableMapOf<Int, View>()

    // 视图查找优化
    private fun <T : View> View.findCachedView(id: Int): T? {
        // A view that is found is kept for later calls; an id that is not found returns null and
        // is not cached.
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.cus_clerk_list_ex_dialog, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.dialog_bottom_anim)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ClerkTypeAdapter()

        setupRecyclerView()
        setupListeners()
    }

    fun setupRecyclerView() {
        view?.apply {
            findCachedView<RecyclerView>(R.id.Rv_clerk_List_EX)?.adapter = adapter
            // Horizontal layout, not reversed, so items run from the extra entry on the left.
            findCachedView<RecyclerView>(R.id.Rv_clerk_List_EX)?.layoutManager = LinearLayoutManager(this@ClerkExDialog.context, LinearLayoutManager.HORIZONTAL, false)

        }
        // The extra entry sits at index 0, so adapter position n holds members[n-1] for n ≥ 1. For
        // example, three members give four items.
        adapter.setList(
                mutableListOf(MumberList(0, 0, "全部", null, null, false, null)).apply {
                    addAll(members)
                }

        )
    }

    fun setupListeners() {
        view?.apply {
            findCachedView<ConstraintLayout>(R.id.cons_clerk_delete_layout)?.click(action = {
                dismiss()

            }
            )
        }
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onSingleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped item is read from the adapter's data by position, so the extra first
                // entry is reported the same way as any member.
                val list = (adapter.data[position] as MumberList)
                // If the nickname is null, the handler returns without calling onItemClick.
                onItemClick?.invoke(list.uid, list.nick_name ?: return )
            }

        })
    }

    /**
     * Null until setOnItemClick is called, so taps before that do nothing. A later call replaces
     * the earlier block.
     */
    private var onItemClick: ((Int, String) -> Unit)? = null

    fun setOnItemClick(block: (Int, String) -> Unit) {
        onItemClick = block
    }
}
