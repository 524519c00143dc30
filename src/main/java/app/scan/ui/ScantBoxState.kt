/*
 * Immutable screen state that holds the raw user results and the tip paragraphs, and derives its
 * display rows from those results when each instance is built.
 */
package app.scan.ui

import androidx.compose.ui.text.SpanStyle
import app.feature.TextFormatter
import com.valtaza.store.api.bean.ExcUserResult
import state.UiState

/**
 * A null result gives an empty items list, and every copy() recomputes items from the result it is
 * given.
 */
data class ScantBoxState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val result: List<ExcUserResult>? = null,
    val listTips: List<List<Pair<String, SpanStyle>>> = listOf(),
) : UiState {
    // Display rows built from the "act_hn35" entries only
    val items = (result ?: listOf()).filter { "act_hn35" == it.act_label }.map {
        // Each count is parsed, then normalized; dhNum stays unformatted, while totalNum adds the
        // parsed dh_num and use_dh_num first, so parsed values 3 and 2 are normalized and
        // formatted from 5.
        ScantBoxItem(
            dhNum = TextFormatter.normalizeCount(TextFormatter.parseCount(it.dh_num)),
            expTime = it.exp_time.orEmpty(),
            totalNum = TextFormatter.formatCount(
                TextFormatter.normalizeCount(
                    TextFormatter.parseCount(it.dh_num) + TextFormatter.parseCount(it.use_dh_num)
                )
            ),
            expNum = TextFormatter.formatCount(TextFormatter.normalizeCount(TextFormatter.parseCount(it.exp_num))),
            usedNum = TextFormatter.formatCount(TextFormatter.normalizeCount(TextFormatter.parseCount(it.use_dh_num))),
            excNum = TextFormatter.formatCount(TextFormatter.normalizeCount(TextFormatter.parseCount(it.exc_num))),
        )
    }
}
