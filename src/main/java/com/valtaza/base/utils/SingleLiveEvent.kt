package com.valtaza.base.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that hands each value set on it to one observer delivery only, so a screen coming
 * back does not replay an old event.
 */
open class SingleLiveEvent<T> : MutableLiveData<T?>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Delivers a null value, for events that carry no data.
     */
    @MainThread
    fun call() {
        value = null
    }

    /**
     * Drops an undelivered value, so no observer receives it.
     */
    fun clear() {
        pending.set(false)
    }
}
