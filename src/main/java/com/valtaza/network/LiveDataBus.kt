/*
 * Keeps one process-wide map from string keys to LiveDataX instances, and routes every companion
 * helper through with(), which creates an entry the first time a key is used. Subscribers and
 * publishers that use the same key share one LiveDataX. Entries stay in the map until remove or
 * removeEven drops them.
 */
package com.valtaza.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class LiveDataBus private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: LiveDataBus by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LiveDataBus()
        }

        fun getInstance(): LiveDataBus = instance

        /**
         * 订阅者 注册并监听
         */
        fun <T> observe(owner: LifecycleOwner, key: String, type: Class<T>, observer: Observer<T>) {
            instance.with(key, type).observe(owner, observer)
        }


        /**
         * 获取 key 对应的当前值
         */
        fun <T> getValue(key: String, type: Class<T>): T? {
            return instance.with(key, type).value
        }

        /**
         * 发布者 set值
         * 在主线程调用本方法
         */
        fun <T> setValue(key: String, type: Class<T>, value: T) {
            instance.with(key, type).value = value
        }

        /**
         * 发布者 post值
         * 在非主线程调用本方法
         */
        fun <T> post(key: String, type: Class<T>, value: T) {
            instance.with(key, type).postValue(value)
        }


        /**
         * 由于LiveDataBus单例的集合HashMap是一直持有各个可变liveData,不会被释放，
         * 可以在不需要的时候调用removeEven移除，如果不移除将一直持有各个可变liveData
         */
        fun removeEven(key: String) {
            instance.run {
                remove(key)
            }
        }
    }


    /**
     * Values are stored as LiveDataX<Any> whatever type callers ask for, so one key holds one
     * LiveDataX shared by all types.
     */
    private var map: HashMap<String, LiveDataX<Any>> = HashMap()

    /**
     *  移除LiveDataBus单例的集合HashMap中的唯一可变liveData
     *  由于LiveDataBus单例的集合HashMap是一直持有各个可变liveData,不会被释放，
     *  可以在不需要的时候调用removeEven移除，如果不移除将一直持有各个可变liveData
     */
    fun remove(key: String) {
        if (map.containsKey(key)) {
            map.remove(key)
        }
    }

    /**
     * 获取 key 对应的可变liveData子类`LiveDataX`，不存在时先创建
     */
    @Synchronized
    fun <T> with(key: String, type: Class<T>): LiveDataX<T> {
        if (!map.containsKey(key)) {
            map[key] = LiveDataX()
        }
        // The type argument only sets the generic return type and is never checked, so a key first
        // used with String and later read as Int returns the same object.
        return map[key] as LiveDataX<T>
    }
}
