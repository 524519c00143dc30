// Stand-in for the remote-log SDK (not served): nothing is uploaded; lines go to logcat once init has run.
package remotelog;

import android.util.Log;

public final class RemoteLog {
    private static RemoteLogConfig config;

    private RemoteLog() {
    }

    public static void init(RemoteLogConfig remoteLogConfig) {
        config = remoteLogConfig;
    }

    public static void debug(String tag, String message) {
        if (config != null) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (config != null) Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        if (config != null) Log.e(tag, message);
    }
}
