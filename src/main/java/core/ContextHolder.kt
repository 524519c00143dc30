package core

import android.content.Context

/**
 * The application context for code that has no Context of its own (updater, logging).
 */
object ContextHolder {

    private var appContext: Context? = null

    @get:JvmName("contextOrNull")
    val context: Context?
        get() = appContext

    fun getContext(): Context? = appContext

    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
