/*
 * Builds the grouped permission rows shown on a Mavericks screen and opens this app's system
 * settings page. updatePermissions replaces listItems in PermissionState with a list of groups,
 * each group being a list of PermissionItemModel. Each row's open flag is read from
 * PermissionBuilder once, at call time, so the flags stay unchanged until updatePermissions runs
 * again. storagePermission chooses the storage permission name by API level.
 */
package permission.ui

import android.Manifest
import android.os.Build
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.store.R
import com.valtaza.store.api.bean.PermissionItemModel
import com.airbnb.mvrx.MavericksViewModel
import permission.PermissionBuilder

class PermissionViewModel(
    state: PermissionState,
) : MavericksViewModel<PermissionState>(state) {

    /**
     * The reducer yields two groups below API 33 and three from API 33 on.
     */
    fun updatePermissions() = setState {
        val group = buildList {
            // The notification permission is only requested at runtime from Android 13 (API 33) on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The notification group is added first, so on API 33 and up the camera group
                // moves from index 0 to index 1.
                add(
                    listOf(
                        PermissionItemModel(
                            icon = R.drawable.ic_notification,
                            title = StringUtils.getString(R.string.message_notification_permissions),
                            des = StringUtils.getString(R.string.message_notification_permissions_des),
                            open = PermissionBuilder.get()
                                .isGranted(Manifest.permission.POST_NOTIFICATIONS),
                            permissions = listOf(Manifest.permission.POST_NOTIFICATIONS),
                        ),
                    ),
                )
            }
            // Camera and storage share one group; storagePermission() is called twice but gives
            // the same name both times.
            add(
                listOf(
                    PermissionItemModel(
                        icon = R.drawable.ic_camera,
                        title = StringUtils.getString(R.string.camera_permissions),
                        des = StringUtils.getString(R.string.camera_permissions_des),
                        open = PermissionBuilder.get().isGranted(Manifest.permission.CAMERA),
                        permissions = listOf(Manifest.permission.CAMERA),
                    ),
                    PermissionItemModel(
                        icon = R.drawable.ic_photos,
                        title = StringUtils.getString(R.string.storage_permissions),
                        des = StringUtils.getString(R.string.storage_permissions_des),
                        open = PermissionBuilder.get()
                            .isGranted(storagePermission()),
                        permissions = listOf(storagePermission()),
                    ),
                ),
            )
            // Only fine location is checked and listed, so a grant of coarse location alone is not
            // reflected here.
            add(
                listOf(
                    PermissionItemModel(
                        icon = R.drawable.ic_location,
                        title = StringUtils.getString(R.string.location_permissions),
                        des = StringUtils.getString(R.string.location_permissions_des),
                        open = PermissionBuilder.get().isGranted(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                        ),
                        permissions = listOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    ),
                ),
            )
        }

        // Only listItems is replaced; copy keeps every other state field as it was.
        copy(listItems = group)
    }

    /**
     * The true argument asks for a new-task intent, which starting an activity from the
     * application context rather than an Activity requires.
     */
    fun openAppSettings() =
        Utils.getApp().startActivity(
            IntentUtils.getLaunchAppDetailsSettingsIntent(
                Utils.getApp().packageName,
                true,
            ),
        )

    /**
     * For example, an API 33 device gets READ_MEDIA_IMAGES and an API 32 device gets
     * READ_EXTERNAL_STORAGE.
     */
    private fun storagePermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
}
