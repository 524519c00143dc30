/*
 * Central logger. Each log call joins its arguments into one message and sends it to the remote
 * log when remoteLogEnabled is set, or to logcat when it is not; logInfo writes to logcat first in
 * either case. When fileLogEnabled is set, a timestamped line is also queued on a single-thread
 * executor, so file lines are formatted and appended one at a time in submission order.
 * reportDeviceInfo installs the crash reporter and can initialize the remote log with a
 * per-install id and network kind before turning remote logging on.
 */
package syvilio.support;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import remotelog.NetworkKind;
import remotelog.RemoteLog;
import remotelog.RemoteLogConfig;

public class SyviLioLogger {
    /**
     * Both flags start false; reportDeviceInfo turns remote logging on, while fileLogEnabled must
     * be assigned directly, together with logDir.
     */
    public static boolean fileLogEnabled = false;
    public static boolean remoteLogEnabled = false;
    /**
     * Directory for the daily log files; if it is null, writeToFile fails inside its try block and
     * the line is dropped with a printed stack trace.
     */
    public static String logDir;
    public static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    public static void reportDeviceInfo(Context context, boolean enableRemoteLog) {
        try {
            // Runs whether or not remote logging is requested; each call installs a new handler
            // that wraps the previous one.
            CrashReporter.install();
            if (enableRemoteLog) {
                String uuid = NetworkUtil.getOrCreateUuid(context);
                String networkType = NetworkUtil.getNetworkType(context);
                int index = -1;
                // String-switch on the label: the hash narrows the candidate and equals confirms
                // it. This gives index 0 for "wifi", 1 to 5 for "2G" through "6G", and -1 for
                // anything else, such as "unknown".
                int hashCode = networkType.hashCode();
                if (hashCode != 1621) {
                    if (hashCode != 1652) {
                        if (hashCode != 1683) {
                            if (hashCode != 1714) {
                                if (hashCode != 1745) {
                                    if (hashCode == 3649301 && networkType.equals("wifi")) {
                                        index = 0;
                                    }
                                } else if (networkType.equals("6G")) {
                                    index = 5;
                                }
                            } else if (networkType.equals("5G")) {
                                index = 4;
                            }
                        } else if (networkType.equals("4G")) {
                            index = 3;
                        }
                    } else if (networkType.equals("3G")) {
                        index = 2;
                    }
                } else if (networkType.equals("2G")) {
                    index = 1;
                }
                // Index -1, which covers every "unknown" label, maps to NetworkKind.other; remote
                // logging is switched on only after init returns.
                RemoteLog.init(new RemoteLogConfig("YOUR_APP_ID", uuid, "", "1.0.2", false, index != 0 ? index != 1 ? index != 2 ? index != 3 ? index != 4 ? index != 5 ? NetworkKind.other : NetworkKind.net6g : NetworkKind.net6g : NetworkKind.net6g : NetworkKind.net3g : NetworkKind.net2g : NetworkKind.wifi));
                remoteLogEnabled = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void appendLog(String line) {
        writeToFile(line);
    }

    public static void logAsync(final String tag, final String level, final Object... args) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                // The timestamp is taken when the task runs on the executor, not when the log call
                // was made; "hh" gives a 12-hour clock.
                builder.append(DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()));
                builder.append(" ");
                builder.append(level);
                // Level and tag are joined without a space, for example "D:SyviLio.SDK.a " before
                // the arguments.
                builder.append(tag);
                builder.append(" ");
                for (Object arg : args) {
                    if (arg instanceof StackTraceElement) {
                        builder.append("\t at ");
                    }
                    builder.append(arg);
                }
                SyviLioLogger.appendLog(builder.toString());
            }
        });
    }

    public static void logDebug(String tag, Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        // The file copy is queued before the remote or logcat call and is written later on
        // logExecutor.
        if (fileLogEnabled) {
            debugAsync("SyviLio.SDK." + tag, args);
        }
        // Remote and logcat are exclusive here: once remote logging is on, nothing from this
        // method goes to logcat.
        if (remoteLogEnabled) {
            RemoteLog.debug("SyviLio.SDK." + tag, "SyviLio.SDK." + tag + ": " + builder.toString());
            return;
        }
        Log.d("SyviLio.SDK." + tag, builder.toString());
    }

    public static void logError(String tag, Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        if (fileLogEnabled) {
            errorAsync("SyviLio.SDK." + tag, args);
        }
        if (remoteLogEnabled) {
            RemoteLog.error("SyviLio.SDK." + tag, "SyviLio.SDK." + tag + ": " + builder.toString());
            return;
        }
        Log.e("SyviLio.SDK." + tag, builder.toString());
    }

    public static void logException(String tag, Exception exception, Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        if (fileLogEnabled) {
            // This file line uses the raw tag, without the "SyviLio.SDK." prefix that the other
            // levels add.
            logAsync(tag, "E:", args, exception.toString(), exception.getStackTrace());
        }
        if (remoteLogEnabled) {
            // The remote call takes no Throwable, so the remote message carries the full stack
            // trace as text; logcat gets the exception object instead.
            RemoteLog.error("SyviLio.SDK." + tag, "SyviLio.SDK." + tag + ":  " + builder.toString() + ", " + stackTraceOf(exception));
        } else {
            Log.e("SyviLio.SDK." + tag, builder.toString(), exception);
        }
    }

    public static void logInfo(String tag, Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        Log.i("SyviLio.SDK." + tag, builder.toString());
        if (fileLogEnabled) {
            infoAsync("SyviLio.SDK." + tag, args);
        }
        if (remoteLogEnabled) {
            RemoteLog.info("SyviLio.SDK." + tag, "SyviLio.SDK." + tag + ": " + builder.toString());
            return;
        }
        Log.i("SyviLio.SDK." + tag, builder.toString());
    }

    public static void debugAsync(String tag, Object... args) {
        logAsync(tag, "D:", args);
    }

    public static void errorAsync(String tag, Object... args) {
        logAsync(tag, "E:", args);
    }

    public static void infoAsync(String tag, Object... args) {
        logAsync(tag, "I:", args);
    }

    // Appends one line to the log file of the current day inside logDir.
    public static void writeToFile(String line) {
        Writer writer = null;
        try {
            // Creates logDir on first use; the file is named for the current day as yyyy-MM-dd, so
            // each calendar day starts a new file.
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, DateUtil.formatDay(System.currentTimeMillis()));
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode and closed after each line, so the day's earlier lines are
            // kept and no file stays open between writes.
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String stackTraceOf(Throwable throwable) {
        // A null throwable yields an empty string rather than an exception, and the crash reporter
        // treats that as outside the SDK.
        if (throwable == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    public static class CrashReporter implements Thread.UncaughtExceptionHandler {
        public static final String TAG = "f$b";
        /**
         * Field initializers run before the constructor body, so this captures the handler that
         * was in place before this reporter replaces it.
         */
        public final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        public CrashReporter() {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        public static void install() {
            new CrashReporter();
        }

        // True when the stack trace mentions neither the SDK nor its reporting library.
        public final boolean isOutsideSdk(Throwable throwable) {
            String stackTrace = SyviLioLogger.stackTraceOf(throwable);
            return TextUtils.isEmpty(stackTrace) || !stackTrace.contains("com.tencent.syvilio") && !stackTrace.contains("com.tencent.aegis");
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Logging failures are caught so that the previous handler still receives the crash.
            try {
                if (!isOutsideSdk(throwable)) {
                    SyviLioLogger.logException(TAG, (Exception) throwable, throwable.toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // When a previous handler existed, the crash is always forwarded to it afterwards, so
            // whatever handler was installed earlier still runs.
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
