package update

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.core.content.ContextCompat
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
        // Registered not exported, so only broadcasts sent by this app reach the receiver (the
        // packageName prefix of the action names restricts no sender); one receiver serves both actions.
        ContextCompat.registerReceiver(this, receiver, IntentFilter(packageName + "sampledev.update"), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, receiver, IntentFilter(packageName + "action_re_download"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A single unregister covers both registrations, since the same receiver instance was
        // registered twice.
        unregisterReceiver(receiver)
    }
}
