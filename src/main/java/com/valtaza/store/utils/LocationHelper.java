/*
 * Gets the device location through the Tencent location SDK and caches the latest fix as JSON
 * under "last_location". After a successful fix it runs the caller's action. requestLocation
 * checks the fine-location permission and asks for it if it is missing. When the user refuses, it
 * shows a dialog leading to the app settings, but only if a FragmentManager was given. Updates are
 * requested every 2000 ms, yet onLocationChanged stops them after its first callback, success or
 * error. requesting, pendingAction and status are shared between the request, the callback and
 * stopLocationUpdates.
 */
package com.valtaza.store.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.valtaza.store.R;
import com.valtaza.store.api.bean.DeviceLocationInfo;
import com.valtaza.store.view.CustomizeDialog;

import java.util.List;

/**
 * @Description: 拿到当前位置
 */
public class LocationHelper implements TencentLocationListener {

    public Context context;
    public FragmentManager fragmentManager;
    /**
     * Last successful fix; getLocation hides it when the latest callback reported an error.
     */
    public TencentLocation location;
    /**
     * True from the start of an update request until stopLocationUpdates. While it is true,
     * requestLocation does not ask for the permission again.
     */
    public boolean requesting;
    public Runnable pendingAction; // 用来保存定位成功之后的下一个操作
    /**
     * Error code of the most recent callback, so a failed callback after a good fix makes
     * getLocation return null.
     */
    public int status;

    /**
     * Without a FragmentManager, the denied-permission dialog is built but never shown.
     */
    public LocationHelper(Context context) {
        this.context = context;
    }

    public LocationHelper(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }


    /**
     * Returns cached coordinates only if they were saved less than 3 * 60 * 1000 = 180000 ms ago.
     * A fix saved 2 minutes ago gives a LatLng; one saved 4 minutes ago gives null. An empty
     * stored string also gives null.
     */
    @Nullable
    public static LatLng getCachedLatLng() {
        String json = AppCache.Default.getString("last_location");
        if (json.isEmpty()) return null;
        DeviceLocationInfo locationInfo = GsonUtils.fromJson(json, DeviceLocationInfo.class);
        if (locationInfo != null && (System.currentTimeMillis() - locationInfo.getLastTimeMillisecond()) < 3 * 60 * 1000){
            return new LatLng(locationInfo.getLat(),locationInfo.getLng());
        }
        return null;
    }


    @Nullable
    public TencentLocation getLocation(){
        return status == 0 ? location : null;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Stored before the check, so every callback, good or bad, updates what getLocation
        // reports.
        status = error;
        if(error == TencentLocation.ERROR_OK && location != null) {
            this.location = location;
            String address = location.getAddress();
            // A missing address is saved as an empty string.
            if (address == null || address.isEmpty()) {
                address = "";
            }
            saveLocation(new DeviceLocationInfo(location.getLatitude(),
                    location.getLongitude(),
                    address,
                    System.currentTimeMillis()));
            // Runs after saveLocation, so the action can already read the new fix from the cache.
            if (pendingAction != null) {
                pendingAction.run();
            }
        } else {
            ToastUtils.showLong(StringUtils.getString(R.string.home_get_location_error));
        }
        // Runs on every callback, so updates stop after the first result even though an interval
        // was set. This also clears pendingAction.
        stopLocationUpdates();

    }

    public final void saveLocation(DeviceLocationInfo locationInfo) {
        AppCache.Default.saveJson("last_location",GsonUtils.toJson(locationInfo));
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * When the permission is already granted, updates start at once. Otherwise the permission is
     * asked for, and updates start from its callback if it is granted.
     */
    public void requestLocation(Runnable action) {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requesting = true;
            pendingAction = action;
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setInterval(2000)
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO); // 地理位置
            TencentLocationManager manager = TencentLocationManager.getInstance(context);
            manager.requestLocationUpdates(request,this);

        } else {
            // Skips asking while a request is already running.
            if (!requesting) {
                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION).callback(new PermissionUtils.SingleCallback() {
                    @Override
                    public void callback(boolean isAllGranted, @NonNull List<String> granted, @NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        if (isAllGranted) {
                            requesting = true;
                            pendingAction = action;
                            TencentLocationRequest request = TencentLocationRequest.create()
                                    .setInterval(2000)
                                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO); // 地理位置
                            TencentLocationManager manager = TencentLocationManager.getInstance(context);
                            manager.requestLocationUpdates(request,LocationHelper.this);
                        } else {
                            // The cancel button only dismisses. The confirm button opens this
                            // app's system details page, where location can be granted.
                            pendingAction = action;
                            CustomizeDialog dialog = new CustomizeDialog(StringUtils.getString(R.string.license_after_register_success_dialog_title),
                                    "请您开启定位授权",
                                    "否",
                                    false,
                                    "是",
                                    null);
                            dialog.setDeleteListener(t -> {
                                dialog.dismiss();
                                return null;
                            });
                            dialog.setConfirmListener(t -> {
                                dialog.dismiss();
                                Intent settingsIntent = IntentUtils.getLaunchAppDetailsSettingsIntent(AppUtils.getAppPackageName() + "");
                                context.startActivity(settingsIntent);
                                return null;
                            });
                            if (fragmentManager != null) {
                                dialog.show(fragmentManager,"local");
                            }
                        }
                    }
                }).request();
            }
        }
    }


    /**
     * Does nothing unless requesting is true, so repeated calls are harmless.
     */
    public void stopLocationUpdates() {
        if (requesting) {
            TencentLocationManager manager = TencentLocationManager.getInstance(context);
            manager.removeUpdates(this);
            requesting = false;
            pendingAction = null;
        }
    }


}
