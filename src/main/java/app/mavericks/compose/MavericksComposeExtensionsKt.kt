/*
 * Helpers that connect Mavericks view models and Android hosts to Compose. One exposes a single
 * state property as Compose State. The others find the ComponentActivity behind a Context or the
 * Fragment that owns a View, and return null when there is none.
 */
package app.mavericks.compose

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.withState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlin.reflect.KProperty1

@Composable
fun <VM : MavericksViewModel<S>, S : MavericksState, A> VM.collectAsState(prop1: KProperty1<S, A>): State<A> {
    // The flow is keyed on prop1, so the mapped flow survives recomposition. distinctUntilChanged
    // drops emissions where this property is unchanged, even when other state fields changed.
    val flow = remember(prop1) { stateFlow.map { prop1.get(it) }.distinctUntilChanged() }
    // The initial value is prop1 read through withState, so the first composition has a value before
    // the flow emits.
    return flow.collectAsState(initial = withState(this) { prop1.get(it) })
}

fun findComponentActivity(context: Context): ComponentActivity? {
    if (context is ComponentActivity) return context

    var innerContext = context
    // Unwraps nested ContextWrapper layers through baseContext. A chain that ends without an
    // activity yields null.
    while (innerContext is ContextWrapper) {
        if (innerContext is ComponentActivity) return innerContext
        innerContext = innerContext.baseContext
    }
    return null
}

fun findFragment(view: View): Fragment? {
    // FragmentManager.findFragment throws IllegalStateException when the view has no fragment, and
    // that case becomes null.
    return try {
        FragmentManager.findFragment<Fragment>(view)
    } catch (e: IllegalStateException) {
        null
    }
}
