/*
 * WebChromeClient that sends page console errors to SyviLioLogger and logs, through a one-thread
 * scheduler, when a page reaches full progress. Repeated 100% reports within one second collapse
 * into a single log line, because each report cancels the pending task before it schedules a new
 * one.
 */
package syvilio.support;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoggingChromeClient extends WebChromeClient {
    public static final String TAG = "a";
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    /**
     * Last scheduled log task; it is cancelled and replaced on every 100% report.
     */
    public ScheduledFuture<?> pendingTask = null;

    public static String getTag() {
        return TAG;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        // Only ERROR messages are logged; every level returns false, which leaves the WebView's
        // default console handling in place.
        switch (consoleMessage.messageLevel()) {
            case ERROR:
                SyviLioLogger.logError(TAG, "lineNumber: " + consoleMessage.lineNumber(), ",  message: " + consoleMessage.message(), ",  sourceId: " + consoleMessage.sourceId());
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (newProgress == 100) {
            ScheduledFuture<?> scheduledFuture = this.pendingTask;
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
                this.pendingTask = null;
            }
            // Delayed by one second; if another 100% report arrives first, this task is cancelled
            // and only the later one logs.
            this.pendingTask = this.executor.schedule(new Runnable() {
                @Override
                public void run() {
                    SyviLioLogger.logInfo(LoggingChromeClient.getTag(), "onProgressChanged, newProgress = 100");
                }
            }, 1L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }
}
