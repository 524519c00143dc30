/*
 * Adapts a plain function to a LiveData Observer so it can be registered where an Observer is
 * expected. It also exposes the function through FunctionAdapter so that equality and hashing
 * follow the wrapped function.
 */
package com.valtaza.store.ui.scan

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将函数包装为 Observer
 */
class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    /**
     * Two adapters are equal when they wrap an equal function delegate, so wrapping the same
     * function twice gives matching observers.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()

    /**
     * Each emitted value, null included, goes straight to the wrapped function.
     */
    override fun onChanged(value: Any?) = function.invoke(value)

}
