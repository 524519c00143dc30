package update

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import broadcast.UpdateReceiver

/**
 * 在后台注册广播接收器，接收更新相关的消息
 */
class UpdateAppService: Service() {

    private val receiver = UpdateReceiver()
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Action names are prefixed with packageName, so only broadcasts built with this app's
        // package reach the receiver; one receiver serves both actions.
        registerReceiver(receiver, IntentFilter(packageName + "sampledev.update"))
        registerReceiver(receiver, IntentFilter(packageName + "action_re_download"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A single unregister covers both registrations, since the same receiver instance was
        // registered twice.
        unregisterReceiver(receiver)
    }
}
