// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// a camera move: a position, or bounds to fit.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition cameraPosition;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition cameraPosition, LatLngBounds bounds) {
        this.cameraPosition = cameraPosition;
        this.bounds = bounds;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
