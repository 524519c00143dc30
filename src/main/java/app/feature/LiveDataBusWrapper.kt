/*
 * Wraps the LiveDataBus singleton, where each key and type pair picks one channel to write, read
 * or observe; instance returns this same object.
 */
package app.feature

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.valtaza.network.LiveDataBus

object LiveDataBusWrapper {
    val instance: LiveDataBusWrapper
        get() = this

    /**
     * 设置 LiveDataBus 中指定消息的值
     */
    fun <T> set(key: String, type: Class<T>, value: T) {
        // Assigns value at once, so observers see it right away; post instead goes through
        // postValue, for callers off the main thread.
        LiveDataBus.getInstance()
            .with(key, type).value = value
    }

    fun <T> post(key: String, type: Class<T>, value: T) {
        LiveDataBus.getInstance()
            .with(key, type).postValue(value)
    }

    fun <T> observe2(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) {
        LiveDataBus.getInstance()
            .with(key, type).observe(owner, observer)
    }

    fun <T> observe(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) =
        observe2(owner, key, type, observer)

    /**
     * 获取 LiveDataBus 中指定消息的当前值
     */
    fun <T> get(key: String, type: Class<T>): T? {
        // Null while nothing has been set on the channel.
        return LiveDataBus
            .getInstance()
            .with(key, type)
            .value
    }
}
