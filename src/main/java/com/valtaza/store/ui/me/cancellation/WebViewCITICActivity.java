/*
 * Shows a web page in a DSBridge DWebView and answers the page's file-upload requests with photos
 * from the camera or the gallery. onCreate loads the URL from the "protocol_url" extra, configures
 * the web view and exposes this activity to page script as "injectedObject". When the page asks
 * for a file, onShowFileChooser stores its callback and requests the camera permission. On grant,
 * openImageChooser prepares a cache file for the camera and launches a chooser through
 * pickLauncher. onPickResult then passes the result through handleActivityResult to
 * handleFileChooserResult, which hands the URIs to the stored callback and clears it.
 * filePathCallback, uploadMessage and cameraImageUri are the state shared along this path.
 */
package com.valtaza.store.ui.me.cancellation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.valtaza.base.BaseActivity;
import com.valtaza.store.MainActivity;
import com.valtaza.store.R;

import app.network.ActivityInitializer;
import app.feature.CallDialogHelper;

import java.io.File;
import java.util.List;

import permission.PermissionBuilder;
import permission.PermissionCallback;

import rationale.PermissionRationale;

import wendu.dsbridge.DWebView;

/**
 * @Description: 注销协议加载页
 */
public class WebViewCITICActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    public DWebView webView;
    /**
     * Read from the intent in onCreate; getStringExtra gives null when the extra is absent.
     */
    public String protocolUrl;
    /**
     * Single-URI callback that handleActivityResult answers only when filePathCallback is null. It
     * gets the picked URI, or cameraImageUri when no URI came back, and is then cleared.
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * Pending callback of the page's current file request. It is set in onShowFileChooser and
     * reset to null after handleFileChooserResult answers it, so at most one request is held at a
     * time.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * FileProvider URI of the cache file the camera app is told to write into. It is the result
     * handed back when a successful result carries neither data nor clip data.
     */
    public Uri cameraImageUri;


    public boolean functionStarted = false;
    public final int requestCode = 127;

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Every result it gets is routed by onPickResult under request code 1.
     */
    public final ActivityResultLauncher<Intent> pickLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onPickResult);

    @Override
    @SuppressLint({"JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_citic);
        webView = findViewById(R.id.webview);
        ActivityInitializer.INSTANCE.init(this);
        protocolUrl = getIntent().getStringExtra("protocol_url");

        if (webView != null) {
            webView.loadUrl(protocolUrl);
        }
        // 允许使用 JavaScript 与网页进行交互
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 扩大比例的缩放检视 viewport
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小 元素与手机屏幕同宽
        webSettings.setLoadWithOverviewMode(true);
        // 允许访问 content URL
        webSettings.setAllowContentAccess(true);
        // 是否允许WebView启用文件访问功能。启用此选项后，该 WebView 实例可以访问设备上的文件系统，包括本地存储、SD 卡等
        webSettings.setAllowFileAccess(true);
        // 是否允许访问文件协议的 JavaScript 代码。启用此选项后，页面中的 JavaScript 代码可以访问文件协议的内容
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通用访问文件URL的跨域访问。启用此选项后，页面中的跨域请求可以访问文件协议的内容
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置WebView是否启用JavaScript功能
        webSettings.setJavaScriptEnabled(true);
        // 是否支持页面内容缩放
        webSettings.setSupportZoom(true);

        // Page script can call this activity's @JavascriptInterface methods, startFunction and
        // callPhone, as window.injectedObject.
        webView.addJavascriptInterface(WebViewCITICActivity.this, "injectedObject");

        // The page callbacks only call through. Returning false from shouldOverrideUrlLoading
        // keeps every navigation inside this web view.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回 false 表示页面加载事件不会被拦截，可以继续处理
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Callback 由客户端实现 , 通过异步处理将结果以uri[]的方式回传给页面
                if (WebViewCITICActivity.this.filePathCallback != null) {
                    // Closes the page's earlier request with null before the new callback replaces
                    // it, so no request is left unanswered.
                    WebViewCITICActivity.this.filePathCallback.onReceiveValue(null);
                }
                WebViewCITICActivity.this.filePathCallback  = filePathCallback;
                // The chooser opens only after the camera permission is granted. Returning true
                // tells WebView that this activity will answer the callback.
                requestCameraPermission();
                return true;
            }
        });
    }


    /**
     * Asks for CAMERA under request code 1024, with a rationale dialog and a settings dialog after
     * permanent denial. Only onGranted moves on to openImageChooser; the other outcomes just log.
     */
    public final void requestCameraPermission() {
        PermissionBuilder.create()
                .requestCode(1024)
                .permissions(Manifest.permission.CAMERA)
                .showSettingsDialog(true)
                .rationale(new PermissionRationale(StringUtils.getString(R.string.camera_permissions_t), StringUtils.getString(R.string.camera_permissions_d)))
                .callback(new PermissionCallback() {
                    @Override
                    public boolean onDeniedForever(int reqCode, @NonNull List<String> permissions, boolean never) {
                        LogUtils.d("testuser", "权限被拒绝并禁止再次询问");
                        return super.onDeniedForever(reqCode, permissions, never);
                    }

                    @Override
                    public void onGranted(int reqCode) {
                        super.onGranted(reqCode);
                        LogUtils.d("testuser", "权限已通过");
                        WebViewCITICActivity.this.openImageChooser();

                    }

                    @Override
                    public void onDenied(int reqCode, List<String> permissions) {
                        super.onDenied(reqCode, permissions);
                        LogUtils.d("testuser", "权限被拒绝");
                    }

                    @Override
                    public void onShowDefaultSettingsTip() {
                        super.onShowDefaultSettingsTip();
                        LogUtils.d("testuser", "弹出默认的权限详情设置提示弹出框");
                    }
                }).request();
    }

    /**
     * Builds the Uri[] for the page from an OK result. No intent, or no data and no clip data,
     * means a camera shot. Otherwise the clip items are used, and a non-null data string then
     * wins. For example, a gallery pick with a data URI gives one URI. A non-OK result gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // pickLauncher results always arrive here with code 1, via onPickResult.
        if (requestCode == 1) {
            if (null == filePathCallback) return;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture returns no URI of its own; the image sits in the file behind
                // cameraImageUri.
                if (data == null || (data.getData() == null && data.getClipData() == null)) {  // 相机拍照
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) { // 相册
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // Checked after the clip data, so a non-null data string replaces the clip
                    // array with a single URI.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Both branches clear the callback so the next request starts fresh. A null value
            // tells WebView that nothing was chosen.
            if (results != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            } else {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

        }
    }

    /**
     * Acts only on request code 1, and gives filePathCallback priority over uploadMessage. result
     * is null when the intent is missing or the result code is not RESULT_OK.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (null == uploadMessage && null == filePathCallback) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                Log.e("result", result + "");
                if (result == null) {
                    // Reached whenever result is null, which includes a non-OK result code.
                    uploadMessage.onReceiveValue(cameraImageUri);
                    uploadMessage = null;
                    Log.e("imageUri", cameraImageUri + "");
                } else {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }
    }



    /**
     * Feeds launcher results into the same path as onActivityResult by tagging them with request
     * code 1.
     */
    private void onPickResult(ActivityResult result) {
        handleActivityResult(1, result.getResultCode(), result.getData());
    }

    /**
     * 拍照或从相册选择照片
     */
    public final void openImageChooser() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file gets a time-stamped name in a camera folder under the internal app cache. It is
        // created before the URI is built, so the camera has a target to write to.
        String fileName = "IMG_" + TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd_hhmmss")) + ".jpg";
        String filePath = PathUtils.join(PathUtils.join(PathUtils.getInternalAppCachePath(), "camera"), fileName);
        FileUtils.createOrExistsFile(filePath);
        File imagePath = new File(filePath);
        // The authority is the package name plus ".utilcode.fileprovider" and must match a
        // declared FileProvider, or getUriForFile throws.
        cameraImageUri = FileProvider.getUriForFile(this, Utils.getApp().getPackageName() + ".utilcode.fileprovider", imagePath);

        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery pick is the chooser's main target, and EXTRA_INITIAL_INTENTS adds the
        // camera, so one dialog offers both sources.
        Intent chooserIntent = Intent.createChooser(pickPhotoIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePhotoIntent});

        pickLauncher.launch(chooserIntent);

    }

    /**
     * Forwards every result; handleActivityResult ignores request codes other than 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }



    /**
     * JavascriptInterface methods run on a WebView background thread. This one ignores value and
     * only sets functionStarted.
     */
    @JavascriptInterface
    public void startFunction(String value) {
        LogUtils.d("startFunction");
        functionStarted = true;
    }

    /**
     * Shows a call dialog for the number the page passes, using this activity's fragment manager.
     */
    @JavascriptInterface
    public void callPhone(String phoneNo) {
        new CallDialogHelper().showDialog(WebViewCITICActivity.this, getSupportFragmentManager(), phoneNo);
    }

}
