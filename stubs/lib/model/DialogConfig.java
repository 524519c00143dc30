// Stand-in for the update library's dialog settings (UpdateAppUtils-style UiConfig, not served):
// the fields MainActivity sets before offering an update.
package model;

public class DialogConfig {
    public String uiType = "";
    public String cancelBtnText = "";
    public int updateLogoImgRes;
    public int updateBtnBgRes;
    public int titleTextColor;
    public float titleTextSize;
    public int contentTextColor;
}
