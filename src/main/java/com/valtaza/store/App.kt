package com.valtaza.store

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import cache.CacheKeys
import com.airbnb.mvrx.Mavericks
import com.blankj.utilcode.util.Utils
import com.orhanobut.hawk.Hawk
import storage.SpUtils

/**
 * Sets up what the app uses from its start (blankj Utils, the stored settings and the server
 * address kept under "app_url") and holds one ViewModelStore for the view models that screens of
 * different activities share (SharedViewModel).
 */
class App : Application(), ViewModelStoreOwner {
    override val viewModelStore: ViewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        SpUtils.getInstance(this).init()
        Hawk.init(this).build()
        Mavericks.initialize(this)
        // StartUpActivity stores the same setting on the first agreement; later starts read it here.
        CacheKeys.baseUrl = SpUtils.get("app_url", CacheKeys.baseUrl)
    }

    fun getViewModelProvider(activity: Activity): ViewModelProvider =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
}
