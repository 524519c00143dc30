/*
 * Base for the activities in this package. It writes a debug line naming the concrete subclass and
 * the callback each time a lifecycle method runs, then hands on to the platform.
 */
package com.tencent.syvilio.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import syvilio.support.SyviLioLogger;

/**
 * Activity基类，记录Activity的生命周期
 */
public abstract class BaseActivity extends Activity {

    /**
     * The tag under which all subclasses log.
     */
    public static final String TAG = "a";


    /**
     * Logging comes before super in every override, so the line appears even if the platform call
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " finish");
        super.finish();
    }

    @Override
    public void onDestroy() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onNewIntent");
        super.onNewIntent(intent);
        // Makes later getIntent calls see this new intent; without it they keep returning the
        // intent that first started the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onPause");
        super.onPause();
    }

    @Override
    public void onStart() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onStart");
        super.onStart();


    }

    @Override
    public void onStop() {
        SyviLioLogger.logDebug(TAG, getClass().getSimpleName() + " onStop");
        super.onStop();
    }

}
