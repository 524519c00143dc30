// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 is native and older than the code):
// one location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    String getProvider();

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getCity();

    String getAddress();
}
