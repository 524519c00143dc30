/*
 * Reports screen-on, screen-off and user-present (unlock) events to a single ScreenCallback.
 * setListener stores the callback, registers one receiver for the three broadcast actions on the
 * given context, and immediately reports the current on or off state from PowerManager.
 * unregisterListener unregisters the receiver and drops the callback. The registered flag pairs
 * the two calls, so repeated calls do nothing.
 */
package com.valtaza.store.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * @Description: 监听锁屏
 */
public class JavaScreenListener {

    public Context context;
    public ScreenCallback listener;
    public ScreenReceiver screenReceiver;
    /**
     * True while screenReceiver is registered. It guards against registering twice and against
     * unregistering a receiver that isn't registered.
     */
    private boolean registered;

    public JavaScreenListener(Context context) {
        this.context = context;
        screenReceiver = new ScreenReceiver();
    }

    public interface ScreenCallback{
        void onScreenOn();
        void onUserPresent();
        void onScreenOff();
    }

    public void setListener(ScreenCallback listener){
        this.listener = listener;
        registerScreenReceiver();
        // The broadcasts only announce later changes, so the current state is reported right away.
        dispatchScreenState();
    }

    public final void dispatchScreenState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // This path reports only on or off; user-present comes only from the broadcast.
        if (pm.isScreenOn()) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    public void unregisterListener() {
        if (registered) {
            context.unregisterReceiver(screenReceiver);
            registered = false;
        }
        listener = null;
    }

    public final void registerScreenReceiver() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // SCREEN_ON and SCREEN_OFF are delivered only to receivers registered in code, not to ones
        // declared in the manifest.
        context.registerReceiver(screenReceiver,filter);
        registered = true;
    }

    public class ScreenReceiver extends BroadcastReceiver{

        public String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    }
}
