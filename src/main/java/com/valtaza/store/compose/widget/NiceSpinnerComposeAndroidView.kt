/*
 * Embeds the NiceSpinner composable in a FrameLayout so View-based screens can give it a list and
 * a selected index and hear about selections. setList builds a fresh ComposeView whenever no
 * composition is marked active, then pushes the list, while setListIndex only pushes the index.
 * Both values travel through replaying shared flows, so values emitted before the composition
 * starts collecting are still delivered. loadingState, toggled from the host's lifecycle events,
 * is the shared flag that decides whether setList must rebuild the host.
 */
package com.valtaza.store.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.defaultMinSize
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import spinner.NiceSpinner
import app.theme.DpTokens

// Hosts the NiceSpinner composable inside a classic View hierarchy.
class NiceSpinnerComposeAndroidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val mScope by lazy(LazyThreadSafetyMode.NONE) { CoroutineScope(Dispatchers.Main) }
    private var onSelectIndexChange: ((NiceSpinnerComposeAndroidView, Int) -> Unit)? = null
    private var composeView: ComposeView? = null

    // true between the compose host's ON_CREATE and ON_STOP events
    private val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * replay = 1 keeps the latest list so a newly created composition picks it up on its first
     * collection.
     */
    private val listFlow = MutableSharedFlow<List<String>>(replay = 1)

    private val indexFlow = MutableSharedFlow<Int>(replay = 1)

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun addComposeView() {
        // Clearing first keeps a single ComposeView child when the host is rebuilt.
        removeAllViews()
        composeView = ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setContent {
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                onLifecycleEventChange {
                    when (it) {
                        Lifecycle.Event.ON_CREATE -> {
                            mScope.launch { loadingState.emit(true) }
                        }

                        Lifecycle.Event.ON_STOP -> {
                            mScope.launch { loadingState.emit(false) }
                        }

                        else -> {

                        }
                    }
                }
                val itemList by listFlow.collectAsState(listOf())
                // Until an index is emitted, -1 is passed as initialIndex.
                val listIndex by indexFlow.collectAsState(-1)
                NiceSpinner(
                    modifier = Modifier.defaultMinSize(minHeight = DpTokens.spinnerMinHeight),
                    list = itemList,
                    initialIndex = listIndex,
                ) { index: Int ->
                    onSelectIndexChange?.invoke(
                        this@NiceSpinnerComposeAndroidView, index
                    )
                }
            }
        }
        addView(composeView)
    }

    fun setList(list: List<String>) = apply {
        // The flag is false before the first ON_CREATE and after ON_STOP, so a stopped host is
        // replaced by a new ComposeView.
        if (!loadingState.value) {
            addComposeView()
        }
        mScope.launch {
            listFlow.emit(list)
        }
    }

    fun setListIndex(index: Int) = apply {
        LogUtils.d("NiceSpinnerComposeAndroidView=>setListIndex: index = $index")
        // This does not create the ComposeView; the replayed index reaches the spinner once
        // setList has built it.
        mScope.launch {
            indexFlow.emit(index)
        }
    }

    fun setSelectIndexChange(block: (NiceSpinnerComposeAndroidView, Int) -> Unit) {
        onSelectIndexChange = block
    }
}
