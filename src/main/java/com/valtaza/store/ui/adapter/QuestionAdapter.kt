/*
 * Shows a list of questions where tapping a row's container expands or collapses its answer and
 * turns the indicator icon between 0 and 90 degrees.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.QuestionBean

class QuestionAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.item_question),
    LoadMoreModule {

    /**
     * The answer's current visibility is the only state kept: if visible, it becomes gone with the
     * icon at 0 degrees; otherwise it becomes visible with the icon at 90 degrees.
     */
    private fun toggleAnswer(helper: BaseViewHolder, view: View) {
        val tvAnswer = helper.getView<TextView>(R.id.tv_answer)
        if (tvAnswer.visibility == View.VISIBLE) {
            helper.getView<TextView>(R.id.tv_answer).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_add_or_reduce).rotation = 0f
        } else {
            helper.getView<TextView>(R.id.tv_answer).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_add_or_reduce).rotation = 90f
        }
    }

    override fun convert(helper: BaseViewHolder, item: QuestionBean) {
        helper.setText(R.id.tv_question, item.title)
        helper.setText(R.id.tv_answer, item.answer)
        // Every bind resets the row to collapsed, because a recycled holder still shows the
        // expanded state of the item it showed before.
        helper.getView<TextView>(R.id.tv_answer).visibility = View.GONE
        helper.getView<ImageView>(R.id.iv_add_or_reduce).rotation = 0f

        // The listener captures this holder, so it toggles whichever item the holder shows at that
        // moment.
        helper.getView<ConstraintLayout>(R.id.cl_container).setOnClickListener {
            toggleAnswer(helper,it)
        }

    }
}
