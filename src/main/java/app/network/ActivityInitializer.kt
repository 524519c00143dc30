package app.network

import android.app.Activity
import com.valtaza.network.RetrofitFactory
import core.ContextHolder

/**
 * Run by BaseActivity.onCreate before anything else of the screen: hands the application
 * context to the shared services that need one before the first request.
 */
object ActivityInitializer {

    fun init(activity: Activity) {
        val appContext = activity.applicationContext
        RetrofitFactory.setContext(appContext)
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(appContext)
        }
    }
}
