/*
 * Hosts a Compose tab strip inside a classic Android view and drives it from state flows for
 * titles, selected index, per-tab badge texts and a loading flag. Setters launch their emissions
 * on the main dispatcher and return this for chaining, so changes land after the current
 * main-thread work. Only setTitles adds the Compose view, so nothing shows until it is called. A
 * tap on a tab goes through setTableIndex and then to the setBlock callback.
 */
package com.valtaza.store.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.valtaza.store.compose.exts.onLifecycleEventChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.compose.tablayout.TableLayoutCompose
import app.theme.DpTokens

class SlidingTableNativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Gets this view and the tapped index; while null, taps only move the selection.
     */
    private var block: ((SlidingTableNativeLayout,Int) -> Unit)? = null

    private val mScope by lazy(LazyThreadSafetyMode.NONE) { CoroutineScope(Dispatchers.Main) }

    private var composeView: ComposeView? = null

    /**
     * True between the ON_CREATE and ON_STOP events seen by the composition; while true, setTitles
     * keeps the current Compose view.
     */
    private val loading = MutableStateFlow(false)

    private val titles = MutableStateFlow(listOf<String>())

    private val tableIndex = MutableStateFlow(0)

    /**
     * Badge text per tab index; null until the first setCellText whose index is in range.
     */
    private val headers = MutableStateFlow<List<String>?>(null)

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    private fun addComposeView() {
        // Drops any earlier Compose view so repeated calls leave a single child.
        removeAllViews()
        composeView = ComposeView(context)
        composeView?.let { compose ->
            compose.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            compose.setContent {
                compose.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                onLifecycleEventChange {
                    when (it) {
                        Lifecycle.Event.ON_CREATE -> {
                            mScope.launch { loading.emit(true) }
                        }
                        Lifecycle.Event.ON_STOP -> {
                            mScope.launch { loading.emit(false) }
                        }
                        else -> Unit
                    }
                }

                val titles = titles.collectAsState(initial = listOf())

                // The strip is composed only once at least one title exists.
                if (titles.value.isNotEmpty()) {
                    val index by tableIndex.collectAsState(initial = 0)
                    val headers by headers.collectAsState(initial = null)
                    TableLayoutCompose(
                        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = DpTokens.tabHeight),
                        tabs = titles.value,
                        selectedTabIndex = index,
                        badges = headers
                    ) {
                        // The strip does not select the tab by itself; the index is written back
                        // here before the callback runs.
                        setTableIndex(it)
                        block?.invoke(this,it)
                    }
                }

            }
        }

        addView(composeView)

    }


    fun setTitles(list: List<String>): SlidingTableNativeLayout {
        // A call while loading is true only swaps the titles, without rebuilding.
        if (!loading.value) addComposeView()
        mScope.launch { titles.emit(list) }

        return this
    }

    fun setBlock(block: (SlidingTableNativeLayout,Int) -> Unit): SlidingTableNativeLayout {
        this.block = block
        return this
    }

    fun setCellText(index: Int, text: String): SlidingTableNativeLayout {
        mScope.launch {

            // Without cell texts yet, start from one empty cell per title
            if (headers.value.isNullOrEmpty()) {
                // Example: titles ["A","B","C"] with setCellText(1, "5") emits ["", "5", ""],
                // while index 3 emits nothing. Titles are read when this coroutine runs, so a
                // setTitles launched earlier is already applied.
                titles.value.map { "" }.toMutableList().apply {
                    if (isNotEmpty() && index <= lastIndex) {
                        set(index, text)
                        headers.emit(this)
                    }
                }
            }else{
                headers.update {

                    // The index must already exist here; the list does not grow when more titles
                    // arrive later.
                    val headerList = it.orEmpty().toMutableList()
                    headerList[index] = text
                    headerList
                }
            }
        }
        return this
    }

    fun setTableIndex(index: Int): SlidingTableNativeLayout {
        LogUtils.d("SlidingTableNativeLayout=>setTableIndex: index = $index")
        mScope.launch {
            tableIndex.emit(index)
        }
        return this
    }

    fun setTitle(index: Int, title: String): SlidingTableNativeLayout {
        // Replaces one title in place; the index must be within the current list.
        mScope.launch { titles.update { it.toMutableList().apply { set(index, title) } } }
        return this
    }
}
