/*
 * Bottom-sheet dialog that lists up to three clerks plus an "all" row and reports which row was
 * tapped. The caller must set members before the view is created. Callbacks are read only when a
 * row is tapped, so they can be registered any time before that. initView runs from onViewCreated:
 * it shows a row, avatar and name for each of the first three members and wires the taps. A member
 * row passes that member's uid to its callback, the all row passes 0, and the close row dismisses.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.MumberList
import app.network.ImageLoader
import click.click

class ClerkDialog : DialogFragment() {
    /**
     * Read once in initView to fill the rows, and read again inside each member row's click
     * handler, which indexes it by the row's fixed position.
     */
    var members: List<MumberList>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Set by the caller through the setters below; one left unset makes its row's tap do nothing.
     */
    private var onFirstMemberSelected: ((Any)->Unit)? = null
    /**
     * Each setter below replaces any block registered before it, so only the latest one is called.
     */
    private var onSecondMemberSelected: ((Any)->Unit)? = null
    private var onThirdMemberSelected: ((Any)->Unit)? = null
    private var onAllSelected: ((Any)->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val window = dialog?.window

        // Inflated against the window's content frame only to resolve layout params; the view is
        // not attached here.
        val view = inflater.inflate(R.layout.cus_clerk_dialog, window?.findViewById(android.R.id.content), false)

        // A transparent background lets the layout's own shape show. The window is then docked to
        // the bottom, full width, with the bottom-sheet animation.
        window?.setBackgroundDrawable(ColorDrawable(0))

        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.dialog_bottom_anim)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    fun initView(view: View?){




        val cons_clerk_close: ConstraintLayout? = view?.findViewById(R.id.cons_clerk_close)

        val cons_all_member: ConstraintLayout? = view?.findViewById(R.id.cons_all_member)

        val cons_first_member: ConstraintLayout? = view?.findViewById(R.id.cons_first_member)

        val img_clerkUrl_1: ImageView? = view?.findViewById(R.id.img_clerkUrl_1)

        val tv_clerkName_1: TextView? = view?.findViewById(R.id.tv_clerkName_1)

        val cons_second_member: ConstraintLayout? = view?.findViewById(R.id.cons_second_member)

        val img_clerkUrl_2: ImageView? = view?.findViewById(R.id.img_clerkUrl_2)

        val tv_clerkName_2: TextView? = view?.findViewById(R.id.tv_clerkName_2)

        val cons_third_member: ConstraintLayout? = view?.findViewById(R.id.cons_third_member)

        val img_clerkUrl_3: ImageView? = view?.findViewById(R.id.img_clerkUrl_3)

        val tv_clerkName_3: TextView? = view?.findViewById(R.id.tv_clerkName_3)

        val cusMemberList = members

        // With no members, all three member rows are hidden, leaving only the all row and the
        // close row.
        if (cusMemberList.isNullOrEmpty()) {
            cons_first_member?.visibility = View.GONE
            cons_second_member?.visibility = View.GONE
            cons_third_member?.visibility = View.GONE
        } else {
            // Only indexes 0 to 2 have a row, so entries from the fourth on are ignored; for
            // example, five members fill three rows.
            cusMemberList.forEachIndexed { index, _ ->
                when (index) {
                    0 -> {
                        cons_first_member?.visibility = View.VISIBLE
                        img_clerkUrl_1?.let {
                            // A null avatar URL or a null context skips only the image load; the
                            // name is still set below.
                            val avatarUrl = cusMemberList[0].avatar_url ?: return@let
                            ImageLoader.loadImage(context ?: return@let, avatarUrl, it)
                        }
                        tv_clerkName_1?.text = cusMemberList[0].nick_name
                    }
                    1 -> {
                        cons_second_member?.visibility = View.VISIBLE
                        img_clerkUrl_2?.let {
                            val avatarUrl = cusMemberList[1].avatar_url ?: return@let
                            ImageLoader.loadImage(context ?: return@let, avatarUrl, it)
                        }
                        tv_clerkName_2?.text = cusMemberList[1].nick_name
                    }
                    2 -> {
                        cons_third_member?.visibility = View.VISIBLE
                        img_clerkUrl_3?.let {
                                val avatarUrl = cusMemberList[2].avatar_url ?: return@let
                                ImageLoader.loadImage(context ?: return@let, avatarUrl, it)
                            }
                        tv_clerkName_3?.text = cusMemberList[2].nick_name

                    }
                }
            }
        }

        cons_clerk_close?.let {
            it.click(action = {
                dismiss()

            })}

        cons_all_member?.let {
            // The all row always reports 0 rather than a member's uid.
            it.click(action = {
                onAllSelected?.invoke(0)
            })}

        cons_first_member?.let {
            // The uid is looked up when the row is tapped, at the row's fixed position: the first
            // row maps to members[0], the second to members[1], the third to members[2].
            it.click(action = {
                onFirstMemberSelected?.invoke(members!![0].uid)

            })}

        cons_second_member?.let {
            it.click(action = {
                onSecondMemberSelected?.invoke(members!![1].uid)

            })}

        cons_third_member?.let {
            it.click(action = {
                onThirdMemberSelected?.invoke(members!![2].uid)

            })}
    }

    fun setOnFirstMemberSelected(block: (Any) -> Unit) {
        onFirstMemberSelected = block
    }

    fun setOnSecondMemberSelected(block: (Any) -> Unit) {
        onSecondMemberSelected = block
    }

    fun setOnThirdMemberSelected(block: (Any) -> Unit) {
        onThirdMemberSelected = block
    }

    fun setOnAllSelected(block: (Any) -> Unit) {
        onAllSelected = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Shows the dialog through the superclass, then writes an error-level log entry tagged
        // "df".
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
