package app.network

import com.blankj.utilcode.util.NetworkUtils

/**
 * Whether the device has a connected network, checked before a request is sent. All four names
 * ask the same thing.
 */
object NetworkUtils2 {

    fun isConnected(): Boolean = NetworkUtils.isConnected()

    fun isNetworkAvailable(): Boolean = isConnected()

    fun isAvailable(): Boolean = isConnected()

    fun isNetworkConnected(): Boolean = isConnected()
}
