// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// a latitude/longitude box.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static LatLngBounds from(double north, double east, double south, double west) {
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public double getLatNorth() {
        return northeast.latitude;
    }

    public double getLatSouth() {
        return southwest.latitude;
    }

    public double getLonEast() {
        return northeast.longitude;
    }

    public double getLonWest() {
        return southwest.longitude;
    }

    public LatLng getCenter() {
        return new LatLng((getLatNorth() + getLatSouth()) / 2, (getLonEast() + getLonWest()) / 2);
    }

    public boolean contains(LatLng point) {
        return point != null && point.latitude >= getLatSouth() && point.latitude <= getLatNorth()
                && point.longitude >= getLonWest() && point.longitude <= getLonEast();
    }

    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng point) {
            if (point == null) return this;
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public Builder include(Iterable<LatLng> points) {
            if (points != null) for (LatLng p : points) include(p);
            return this;
        }

        public LatLngBounds build() {
            return from(north, east, south, west);
        }
    }
}
