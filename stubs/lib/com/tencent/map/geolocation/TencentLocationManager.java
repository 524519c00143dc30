// Stand-in for the Tencent location SDK (com.tencent.map.geolocation; the served 7.2.8 is native and older than the code):
// a request is answered with the fix the device has, the last known location of Android's LocationManager (GPS, network
// or fused provider; under Robolectric set through ShadowLocationManager.setLastKnownLocation) with its city and address
// from Android's Geocoder (the host's reverse geocoding), or ERROR_UNKNOWN when it has
// none, through the listener given, on the looper given (the main looper otherwise); once per request.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final List<TencentLocationListener> listeners = new ArrayList<>();
    private int coordinateType;
    private Context context;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        if (context != null) instance.context = context.getApplicationContext();
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        report(listener, looper, false);
        return 0;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        report(listener, null, true);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private void report(TencentLocationListener listener, Looper looper, boolean update) {
        if (listener == null) return;
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> {
            if (update && !listeners.contains(listener)) return; // removed before the answer
            Location fix = lastKnown();
            if (fix == null) listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "the device has no location fix");
            else listener.onLocationChanged(new Fix(fix, place(fix)), TencentLocation.ERROR_OK, "");
        });
    }

    private Location lastKnown() {
        LocationManager lm = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null) return l;
        }
        return null;
    }

    /** The host's reverse geocoding of the fix, or null when it has none. */
    private Address place(Location l) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** A fix from Android's Location, with the city and address of its place ("" without one). */
    private static final class Fix implements TencentLocation {
        private final Location l;
        private final Address place;

        Fix(Location l, Address place) {
            this.l = l;
            this.place = place;
        }

        public String getProvider() {
            return l.getProvider();
        }

        public double getLatitude() {
            return l.getLatitude();
        }

        public double getLongitude() {
            return l.getLongitude();
        }

        public float getAccuracy() {
            return l.getAccuracy();
        }

        public String getCity() {
            return place == null || place.getLocality() == null ? "" : place.getLocality();
        }

        public String getAddress() {
            return place == null || place.getAddressLine(0) == null ? "" : place.getAddressLine(0);
        }
    }
}
