// Stand-in for PictureSelectorCameraEmptyExActivity, a fork of PictureSelector's camera-only activity (not
// in the served pictureselector v2.7.3-rc10): the served PictureSelectorCameraEmptyActivity does the work.
package com.luck.picture.lib;

public class PictureSelectorCameraEmptyExActivity extends PictureSelectorCameraEmptyActivity {
}
