package com.valtaza.store.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtaza.base.BaseActivity
import com.valtaza.network.LiveDataBus
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.LogoutEvent
import event.SwitchEvent

class LoginActivity : BaseActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_login)
        // Publishes 1 on the "FIRST_POSITION" channel as soon as the login screen opens, so
        // observers see it before any login happens.
        LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java).value = 1
    }

    /**
     * Runs on the main thread because it starts an activity; after logout, the main screen is
     * opened and this screen is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemLogin(event: LogoutEvent){
        MainActivity.start(this)
        finish()
    }

    /**
     * A switch request from a child fragment just closes this screen, leaving the caller to show
     * another login flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSystemSwitch(event: SwitchEvent){
        finish()
    }

    companion object {
        /** Callers open the login screen with LoginActivity.launcher.launch(activity). */
        val launcher = Launcher()

        fun start(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }
    }

    class Launcher {
        fun launch(activity: Activity) = start(activity)
    }
}
