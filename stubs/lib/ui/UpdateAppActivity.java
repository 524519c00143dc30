// Stand-in for the update library's update screen (UpdateAppUtils-style UpdateAppActivity, not served):
// shows the title and text app/update/UpdateDownloader holds; "update" hands the APK address to the
// system, "cancel" (absent on a forced update) closes.
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.update.UpdateDownloader;
import callback.DownloadListener;
import core.ContextHolder;
import model.UpdateInfo;

/**
 * Builds its screen in code from the update configuration read once in onCreate; while the update
 * is forced it omits the cancel button and ignores the back key, so only the update button closes
 * it.
 */
public class UpdateAppActivity extends Activity {

    public static void launch() {
        Context context = ContextHolder.INSTANCE.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UpdateAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateInfo info = UpdateDownloader.getInstance().getUpdateConfig();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(info.getTitle());
        TextView content = new TextView(this);
        content.setText(info.getContent());
        Button update = new Button(this);
        update.setText(android.R.string.ok);
        update.setOnClickListener(v -> {
            DownloadListener listener = UpdateDownloader.getInstance().getListener();
            if (listener != null) {
                listener.onStart();
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkUrl())));
            finish();
        });
        root.addView(title);
        root.addView(content);
        root.addView(update);
        if (!info.getConfig().isForce()) {
            Button cancel = new Button(this);
            cancel.setText(info.getUiConfig().cancelBtnText);
            cancel.setOnClickListener(v -> finish());
            root.addView(cancel);
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (!UpdateDownloader.getInstance().getUpdateConfig().getConfig().isForce()) {
            super.onBackPressed();
        }
    }
}
