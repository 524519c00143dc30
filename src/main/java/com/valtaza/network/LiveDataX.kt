/*
 * Extends MutableLiveData so that a newly registered observer skips the value it already holds.
 * observe() registers normally, then hook() uses reflection to copy LiveData's private version
 * counter into that observer's wrapper.
 */
package com.valtaza.network

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.reflect.Field

class LiveDataX<T> : MutableLiveData<T>() {

    /**
     * 通过反射hook注册监听，将 ObserverWrapper 的 lastVersion 修改成
     * 可变liveData 的 version值，这样保证 ObserverWrapper 的 mLastVersion
     * 与 可变liveData 的 mVersion 一致，然后页面就不会回调，该监听器也就不会响应了
     */
    private fun hook(observer: Observer<in T>) {
        // 获取mObservers成员变量
        val mObservers: Field? = LiveData::class.java.getDeclaredField("mObservers")
        mObservers?.isAccessible = true
        //获取到这个成员变量的对象 mObservers
        val objectMObservers: Any? = mObservers?.get(this)
        mObservers?.setAccessible(false)

        val classMObservers = objectMObservers?.javaClass
        //获取到mObservers对象的get方法
        val get = classMObservers?.getDeclaredMethod("get", Any::class.java)
        //调用对象的 get方法  传入observer
        get?.isAccessible = true
        // The map's get returns the stored entry, whose value is the wrapper LiveData built for
        // this observer.
        val invokeEntry = get?.invoke(objectMObservers, observer)
        get?.isAccessible = false

        var observerWrapper: Any? = null
        if (invokeEntry != null && invokeEntry is MutableMap.MutableEntry<*, *>) {
            observerWrapper = invokeEntry.value
        }
        // Reached when the observer is not in the map, for example when super.observe added
        // nothing for a destroyed owner.
        if (observerWrapper == null) {
            throw java.lang.NullPointerException("Wrapper can not be bull!")
        }

        //添加监听器时 创建到了 ObserverWrapper对象,获取他的superclass类对象
        //也就是ObserverWrapper
        val classObserverWrapper: Class<out Any?>? = observerWrapper.javaClass.superclass

        //observerWrapper的 mLastVersion 成员变量
        val mLastVersion: Field? = classObserverWrapper?.getDeclaredField("mLastVersion")

        //liveData的mVersion成员变量
        val mVersion: Field = LiveData::class.java.getDeclaredField("mVersion")
        mVersion.isAccessible = true
        val objectMVersion = mVersion.get(this)
        mVersion.isAccessible = false
        if (mLastVersion != null) {
            mLastVersion.isAccessible = true
            // Example: after three setValue calls mVersion is 3 and the new wrapper starts below
            // it; writing 3 makes dispatch see no newer value.
            mLastVersion.set(observerWrapper, objectMVersion)
            mLastVersion.isAccessible = false
        }
    }


    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Must run before hook, because this call creates the wrapper that hook looks up.
        super.observe(owner, observer)
        hook(observer)
    }

}
