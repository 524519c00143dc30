/*
 * Fluent builder that writes picker options into the config returned by
 * SelectionConfig.getInstance() and then launches a picture-selector activity for a result. Each
 * setter changes that config and returns this. startForResult then reads the host's activity and
 * fragment, stores the callback in a static field, chooses the activity class from the camera and
 * style flags, and starts it.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureCustomCameraActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyExActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.R;

import engine.ImageEngine;

import media.MediaItem;

import java.lang.ref.WeakReference;

import listener.ResultCallback;

import selection.SelectionConfig;

import tools.ClickUtils;

public class PictureSelectionBuilder {

    public final SelectionConfig config;
    public final PictureSelectorBuilder host;

    /**
     * useCamera is stored in config.type, which later steers the launch toward the camera
     * activities; PictureSelectorBuilder.createBuilder always passes true.
     */
    public PictureSelectionBuilder(PictureSelectorBuilder host, int mePage, boolean useCamera) {
        this.host = host;
        this.config = SelectionConfig.getInstance();
        this.config.type = useCamera;
        this.config.mePage = mePage;
    }

    /**
     * The page size is stored in config.cancelLiveData. The maximum, minimum, preview and crop
     * setters below likewise write fields whose names differ from the setting.
     */
    public PictureSelectionBuilder setPageSize(int pageSize) {
        config.cancelLiveData = pageSize;
        return this;
    }

    public PictureSelectionBuilder setQuickPreview(boolean quickPreview) {
        config.quickPreview = quickPreview;
        return this;
    }

    public PictureSelectionBuilder setMaxSelectCount(int maxSelectCount) {
        config.packLogPageLiveData = maxSelectCount;
        return this;
    }

    public PictureSelectionBuilder setMinimumCount(int minimumCount) {
        config.openCardLiveData = minimumCount;
        return this;
    }

    public PictureSelectionBuilder setUseCameraEmptyEx(boolean useCameraEmptyEx) {
        config.useCameraEmptyEx = useCameraEmptyEx;
        return this;
    }

    public PictureSelectionBuilder setEnableCompress(boolean enableCompress) {
        config.enableCompress = enableCompress;
        return this;
    }

    public PictureSelectionBuilder setEnablePreview(boolean enablePreview) {
        config.booleanLazy = enablePreview;
        return this;
    }

    public PictureSelectionBuilder setEnableCrop(boolean enableCrop) {
        config.configZXLiveData = enableCrop;
        return this;
    }

    public PictureSelectionBuilder setAspectRatio(int ratioWidth, int ratioHeight) {
        config.aspectRatioX = ratioWidth;
        config.aspectRatioY = ratioHeight;
        return this;
    }

    /**
     * imageEngine is a static field, so the engine applies to every later launch, not only this
     * builder's config.
     */
    public PictureSelectionBuilder setEngine(ImageEngine engine) {
        if (SelectionConfig.imageEngine != engine) {
            SelectionConfig.imageEngine = engine;
        }
        return this;
    }

    /**
     * Returns without launching or calling back on a fast double click, or when the host activity
     * has already been collected.
     */
    public void startForResult(int requestCode, ResultCallback<MediaItem> resultCallback) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        Activity activity = host.getActivity();
        if (activity == null || config == null) {
            return;
        }

        // get() on a fresh WeakReference returns its referent right away, so the static field
        // holds the callback itself.
        SelectionConfig.resultCallback = new WeakReference<>(resultCallback).get();

        config.startedForResult = true;
        Log.d("TAG", "camera=" + config.type + " isUseCustomCamera=" + config.ylCountLiveData + " isWeChatStyle=" + config.activityLiveData);

        Intent intent;
        // Order of choice: custom camera needs both type and ylCountLiveData; otherwise
        // useCameraEmptyEx wins; otherwise type picks the camera-empty activity; otherwise
        // activityLiveData picks the WeChat-style selector. Example: type true, ylCountLiveData
        // false and useCameraEmptyEx false gives PictureSelectorCameraEmptyActivity.
        if (config.type && config.ylCountLiveData) { // use custom camera, then open custom camera activity
            intent = new Intent(activity, PictureCustomCameraActivity.class);
        } else if (config.useCameraEmptyEx) {
            intent = new Intent(activity, PictureSelectorCameraEmptyExActivity.class); // use not internal camera
        } else {
            intent = new Intent(activity, config.type ? PictureSelectorCameraEmptyActivity.class
                    : (config.activityLiveData ? PictureSelectorWeChatStyleActivity.class : PictureSelectorActivity.class));
        }

        // A live fragment receives the result in its own onActivityResult; otherwise the activity
        // receives it.
        Fragment fragment = host.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        // Must follow the start call to affect this transition: the enter animation comes from the
        // static styleConfig, and the exit animation is a fixed fade-in.
        activity.overridePendingTransition(SelectionConfig.styleConfig.enterAnim, R.anim.picture_anim_fade_in);
    }
}
