// Stand-in for the update library's update description (UpdateAppUtils-style UpdateInfo, not served):
// what app/update/UpdateDownloader collects and ui.UpdateAppActivity shows.
package model;

public class UpdateInfo {
    public boolean isDebug;
    private String apkUrl = "";
    private CharSequence title = "";
    private CharSequence content = "";
    private DialogConfig uiConfig = new DialogConfig();
    private DownloadConfig config = new DownloadConfig();

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setUiConfig(DialogConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public DialogConfig getUiConfig() {
        return uiConfig;
    }

    public void setDownloadConfig(DownloadConfig config) {
        this.config = config;
    }

    public DownloadConfig getConfig() {
        return config;
    }
}
