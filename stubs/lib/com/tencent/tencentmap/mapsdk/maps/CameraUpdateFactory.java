// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// builds camera moves.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    public static CameraUpdate newLatLngBoundsWithMapCenter(LatLngBounds bounds, LatLng center, int padding) {
        LatLng target = center != null ? center : bounds == null ? null : bounds.getCenter();
        return new CameraUpdate(target == null ? null : new CameraPosition(target, 15f, 0f, 0f), bounds);
    }
}
