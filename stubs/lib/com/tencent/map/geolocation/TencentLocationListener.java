// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 is native and older than the code):
// fix and status callbacks.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
