// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// makes marker icons.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
