// Stand-in for the update library's download settings (UpdateAppUtils-style UpdateConfig, not served).
package model;

public class DownloadConfig {
    public boolean force;
    public boolean alwaysShow;
    public boolean alwaysShowDialog;
    public boolean isShowNotification;
    public boolean showDownloadingToast;
    public int notifyImgRes;
    public String apkSavePath = "";
    public String apkSaveName = "";
    public String serverVersionName = "";

    public boolean isForce() {
        return force;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public boolean isAlwaysShowDialog() {
        return alwaysShowDialog;
    }

    public String getServerVersionName() {
        return serverVersionName;
    }
}
