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
import jh.h_2
import kotlinx.coroutines.flow.map
import s4.t_2
import s4.m_2
import s4.k0_2
import kotlin.reflect.KProperty1

@Composable
fun <VM : t_2<S>, S : m_2, A> VM.collectAsState(prop1: KProperty1<S, A>): State<A> {
    // remember is keyed on prop1, so the mapped flow is rebuilt only when a different property is
    // passed, not on every recomposition.
    val flow = remember(prop1) { h_2.h(d().map { prop1.get(it) }) }
    // The initial value is prop1 read through k0_2.a, so the first composition has a value before
    // the flow emits.
    return flow.collectAsState(initial = k0_2.a(this) { prop1.get(it) })
}

fun findComponentActivity(context: Context): ComponentActivity? {
    if (context is ComponentActivity) return context

    var innerContext = context
    // Contexts are often wrapped, so unwrap until a ComponentActivity appears; null once the chain
    // ends without one.
    while (innerContext is ContextWrapper) {
        if (innerContext is ComponentActivity) return innerContext
        innerContext = innerContext.baseContext
    }
    return null
}

fun findFragment(view: View): Fragment? {
    // findFragment throws IllegalStateException when the view belongs to no fragment; that case
    // becomes null.
    return try {
        FragmentManager.findFragment<Fragment>(view)
    } catch (e: IllegalStateException) {
        null
    }
}
