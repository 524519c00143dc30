/*
 * Holds weak references to the activity and fragment that will host a picker launch, so the
 * builder does not keep them alive. It also offers static helpers that move selected media lists
 * through Bundles and result Intents.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import media.MediaItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectorBuilder {

    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public PictureSelectorBuilder(Fragment fragment) {
        this(fragment.getActivity(), fragment);
    }

    public PictureSelectorBuilder(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static PictureSelectorBuilder of(Fragment fragment) {
        return new PictureSelectorBuilder(fragment);
    }

    /**
     * Always creates a camera-mode builder (useCamera true).
     */
    public PictureSelectionBuilder createBuilder(int mePage) {
        return new PictureSelectionBuilder(this, mePage, true);
    }

    @Nullable
    public Activity getActivity() {
        return activityRef.get();
    }

    @Nullable
    public Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }

    /**
     * Reads the same "selectList" key that saveSelectedMedia writes, and returns null for a null
     * bundle.
     */
    public static List<MediaItem> getSelectedMedia(Bundle bundle) {
        if (bundle != null) {
            return bundle.getParcelableArrayList("selectList");
        }
        return null;
    }

    /**
     * The list must really be an ArrayList, because the cast throws ClassCastException for any
     * other List.
     */
    public static Intent buildResultIntent(List<MediaItem> selectedMediaList) {
        return new Intent()
                .putParcelableArrayListExtra("extra_result_media", (ArrayList) selectedMediaList);
    }

    public static void saveSelectedMedia(Bundle outState, List<MediaItem> selectedList) {
        outState.putParcelableArrayList("selectList", (ArrayList) selectedList);
    }
}
