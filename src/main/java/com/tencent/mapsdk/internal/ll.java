/*
 * Geometry helpers for map coordinates: a point-to-polyline proximity test, a latitude-dependent
 * scaling of meters, and a planar polygon area estimate. The proximity test first rejects points
 * outside a widened bounding box of the polyline. It then turns each vertex pair and the point
 * into a_2 pairs via LatLng.x() and y(), and stops at the first segment within range. The area
 * method projects degrees to local meters and applies the shoelace sum.
 */
package com.tencent.mapsdk.internal;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

import java.util.List;

public final class ll {
    // earth radius in meters
    public static double a = 6378137.0d;
    // meters per degree at the equator
    public static final double b = 111319.49079327357d;
    // degrees to radians
    public static final double c = 0.017453292519943295d;
    private static final double e = 0.017453292519943295d;
    private static final double f = 268435456.0d;
    // earth circumference in meters
    private static final double d = 2.0d * Math.PI * 6378137.0d;

    /**
     * Whether pos lies within half of threshold from any segment of the polyline.
     */
    public static boolean a(LatLng pos, List<LatLng> polyline, double threshold) {
        boolean isNearPl = false;

        // A single-point list passes these checks, but the segment loop then runs zero times, so
        // it also returns false.
        if (pos == null || polyline == null || polyline.size() == 0 || threshold <= 0) {
            return false;
        }
        double distance = threshold / 2;
        LatLngBounds pLongBound = LatLngBounds.builder().include(polyline).build();
        // Cheap reject before the per-segment loop: a pos outside the widened box returns false
        // without any distance math.
        LatLngBounds bounds = a(pLongBound, threshold);
        if (!bounds.contains(pos)) {
            return false;
        }
        for (int i = 0; i < polyline.size() - 1; i++) {
            a_2 a = a_2.a(polyline.get(i));
            a_2 b = a_2.a(polyline.get(i + 1));
            a_2 p = a_2.a(pos);
            a_2 ab = new a_2();
            ab.a = b.a - a.a;
            ab.b = b.b - a.b;

            a_2 bp = new a_2();
            bp.a = p.a - b.a;
            bp.b = p.b - b.b;

            a_2 ap = new a_2();
            ap.a = p.a - a.a;
            ap.b = p.b - a.b;

            double t1 = bp.a * ab.a + bp.b * ab.b;
            double t2 = ab.a * ap.a + ab.b * ap.b;
            double d;
            // t1 > 0 means p projects past b, so the nearest point is b; t2 < 0 means it projects
            // before a, so the nearest is a; otherwise the distance is |cross(ab, ap)| / |ab|.
            // Example: a=(0,0), b=(4,0), p=(2,3) gives t1=-8, t2=8, d=12/4=3; p=(6,0) gives t1=8,
            // d=2.
            if (t1 > 0) {
                double dx = p.a - b.a;
                double dy = p.b - b.b;
                d = Math.sqrt(dx * dx + dy * dy);
            } else if (t2 < 0) {
                double dx = p.a - a.a;
                double dy = p.b - a.b;
                d = Math.sqrt(dx * dx + dy * dy);
            } else {
                double abLen = Math.sqrt(ab.a * ab.a + ab.b * ab.b);
                d = Math.abs(ab.a * ap.b - ab.b * ap.a) / abLen;
            }
            if (d <= distance) {
                isNearPl = true;
                break;
            }
        }
        return isNearPl;
    }


    /**
     * Adds or subtracts meter directly from each edge value and rebuilds the box in north, east,
     * south, west order.
     */
    private static LatLngBounds a(LatLngBounds region, double meter) {
        double east = region.getLonEast() + meter;
        double north = region.getLatNorth() + meter;
        double west = region.getLonWest() - meter;
        double south = region.getLatSouth() - meter;
        return LatLngBounds.from(north, east, south, west);
    }


    /**
     * Divides by cos(latitude), so the same meters give twice the result at latitude 60 as at the
     * equator, growing without bound toward ±90.
     */
    public static double a(double meters, double latitude) {
        return meters * (f / d) / Math.cos(latitude * c);
    }

    /**
     * Each vertex maps to x = lon·b·cos(lat), y = lat·b; the modulo wraps the last vertex back to
     * the first. Math.abs makes the result independent of winding order.
     */
    public static double a(List<LatLng> polygonPoints) {
        double area = 0;
        if (polygonPoints == null || polygonPoints.size() < 3) return area;
        int size = polygonPoints.size();
        for (int i = 0; i < size; i++) {
            LatLng point1 = polygonPoints.get(i);
            LatLng point2 = polygonPoints.get((i + 1) % size);
            double x1 = point1.longitude * b * Math.cos(point1.latitude * c);
            double y1 = point1.latitude * b;
            double x2 = point2.longitude * b * Math.cos(point2.latitude * c);
            double y2 = point2.latitude * b;

            area += (x1 * y2 - x2 * y1);
        }

        return Math.abs(area / 2.0);
    }


    // distance from p to the segment a-b
    private static double a(a_2 a, a_2 b, a_2 p) {
        a_2 ab = new a_2();
        ab.a = b.a - a.a;
        ab.b = b.b - a.b;

        a_2 bp = new a_2();
        bp.a = p.a - b.a;
        bp.b = p.b - b.b;

        a_2 ap = new a_2();
        ap.a = p.a - a.a;
        ap.b = p.b - a.b;

        double t1 = bp.a * ab.a + bp.b * ab.b;
        double t2 = ab.a * ap.a + ab.b * ap.b;
        double d;
        if (t1 > 0) {
            double dx = p.a - b.a;
            double dy = p.b - b.b;
            d = Math.sqrt(dx * dx + dy * dy);
        } else if (t2 < 0) {
            double dx = p.a - a.a;
            double dy = p.b - a.b;
            d = Math.sqrt(dx * dx + dy * dy);
        } else {
            double abLen = Math.sqrt(ab.a * ab.a + ab.b * ab.b);
            d = Math.abs(ab.a * ap.b - ab.b * ap.a) / abLen;
        }
        return d;
    }

    public static final class a_2 {
        public double a;
        public double b;

        public a_2() {
        }

        public a_2(double x, double y) {
            this.a = x;
            this.b = y;

        }

        public static a_2 a(LatLng latLng) {
            return new a_2(latLng.x(), latLng.y());
        }
    }


}
