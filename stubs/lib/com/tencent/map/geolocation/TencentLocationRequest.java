// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 is native and older than the code):
// request settings.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;

    private long interval = 10000;
    private int requestLevel = REQUEST_LEVEL_GEO;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
