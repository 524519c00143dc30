/*
 * Shows a prompt with a title, a body, and cancel and confirm texts. When a DialogVirtualModel is
 * given, bindViews disables confirm and onViewCreated asks the view model to fetch with the
 * private part's a_uid. The observer then stores the result's relationNum and re-enables confirm.
 * Confirm hands relationNum to its callback and leaves the dialog open, while cancel calls its
 * callback and then closes. The view model is created in onCreate, so both steps in onViewCreated
 * rely on it.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.viewmodel.PromptDialogViewModel
import click.setOnClick

/**
 * Defaults are read from string resources each time an instance is built.
 */
class CustomizeDialog constructor(
    private val title: String = StringUtils.getString(R.string.gone),
    private val content: String = "",
    private val cancel: String = StringUtils.getString(R.string.cancel),
    private val cancelGone: Boolean = false,
    private val confirm: String = StringUtils.getString(R.string.verify),
    private val virtual: DialogVirtualModel? = null
) :
    DialogFragment() {
    private var deleteListener: ((Any) -> Unit)? = null
    private var confirmListener: ((Any) -> Unit)? = null
    private var confirmButton : TextView? = null
    private var viewModel: PromptDialogViewModel? = null
    /**
     * Stays empty until a result arrives, so confirm passes an empty string when no fetch is made.
     */
    private var relationNum: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // Scoped to this dialog fragment rather than to its activity.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                PromptDialogViewModel::class.java
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window

        val rootView = inflater.inflate(R.layout.activity_notice, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        viewModel?.run {
            // Tied to the view's lifecycle, so updates stop once the view is destroyed. A null
            // result leaves confirm as it was; a null relationNum is stored as an empty string but
            // still enables confirm.
            mobileResultLiveData.observe(viewLifecycleOwner) { result ->
                if (result == null) {
                    return@observe
                }
                relationNum = result.relationNum ?: ""

                confirmButton?.isEnabled = true
            }
            val privateParameter = virtual?.`private`
            if (privateParameter != null) {
                fetchTorveLix(privateParameter.a_uid)
            }
        }
    }

    fun bindViews(view: View) {
        val promptTitle = view.findViewById<TextView>(R.id.prompt_title)
        val mPromptDelete = view.findViewById<TextView>(R.id.prompt_cancel)
        confirmButton = view.findViewById<TextView>(R.id.prompt_confirm)
        val promptContent = view.findViewById<TextView>(R.id.prompt_content)
        // Only a title equal to the literal "gone" hides the title view; its text is still set
        // below.
        if (title == "gone") {
            promptTitle.visibility = View.GONE
        }
        if (cancelGone) {
            mPromptDelete.visibility = View.GONE
        }
        promptTitle.text = title
        mPromptDelete.text = cancel
        promptContent.text = content
        confirmButton?.run {
            text = confirm
            this.setOnClick {
                confirmListener?.invoke(relationNum)
            }
        }
        // Unlike confirm, cancel closes the dialog after calling its callback.
        mPromptDelete.setOnClick {
            deleteListener?.invoke("")
            dismiss()

        }
        // The observer in onViewCreated is the only place here that enables the button again.
        if (virtual != null) {
            confirmButton?.isEnabled = false
        }
    }

    fun setOnDeleteListener(block: (Any) -> Unit) {
        deleteListener = block
    }

    fun setOnConfirmListener(block: (Any) -> Unit) {
        confirmListener = block
    }

    // The same two hooks under the names the screens call them by.
    fun setConfirmListener(block: (Any) -> Unit) = setOnConfirmListener(block)
    fun setConfirmCallback(block: (Any) -> Unit) = setOnConfirmListener(block)
    fun setOnConfirmClick(block: (Any) -> Unit) = setOnConfirmListener(block)
    fun setDeleteListener(block: (Any) -> Unit) = setOnDeleteListener(block)
    fun setCancelListener(block: (Any) -> Unit) = setOnDeleteListener(block)
    fun setCancelCallback(block: (Any) -> Unit) = setOnDeleteListener(block)

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
