/*
 * Starts activities and reports the outcome as a LaunchResult instead of throwing.
 * startMainActivity resolves this package's launch intent and passes it to startActivity, which
 * delegates to startActivityWithCallback. That method catches any exception, marks the result
 * failed with the exception's message and logs either outcome.
 */
package syvilio.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import launch.LaunchResult;

public class ActivityLauncher {
    public static final String TAG = "e";

    public static LaunchResult startMainActivity(Context context) {
        // Starts as success and is switched to fail only in the catch, so the returned status
        // shows whether an exception escaped.
        LaunchResult launchResult = new LaunchResult(LaunchResult.LaunchStatus.success, "success", null);
        try {
            startActivity(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        } catch (Exception e) {
            launchResult.setStatus(LaunchResult.LaunchStatus.fail);
            launchResult.setMessage(e.getMessage());
            SyviLioLogger.logException(TAG, e, "startMainActivity");
        }
        return launchResult;
    }

    public static LaunchResult startActivity(Context context, Intent intent) {
        return startActivityWithCallback(context, intent, null);
    }

    public static LaunchResult startActivityWithCallback(Context context, Intent intent, Runnable runnable) {
        LaunchResult launchResult = new LaunchResult(LaunchResult.LaunchStatus.success, "success", null);
        try {
            // Starting an activity from a non-Activity context, such as an application or a
            // service, requires FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's own
            // Intent object.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The callback runs on the calling thread before the launch; if it throws, the
            // activity is not started and the result is fail.
            if (runnable != null) {
                runnable.run();
            }
            context.startActivity(intent);
        } catch (Exception e) {
            launchResult.setStatus(LaunchResult.LaunchStatus.fail);
            launchResult.setMessage(e.getMessage());
            SyviLioLogger.logException(TAG, e, "startActivity");
        } finally {
            if (launchResult.getStatus() == LaunchResult.LaunchStatus.success) {
                SyviLioLogger.logDebug(TAG, "startActivity " + intent.getComponent() + " success");
            } else {
                SyviLioLogger.logDebug(TAG, "startActivity " + intent.getComponent() + " failed!");
            }
        }
        return launchResult;
    }
}
