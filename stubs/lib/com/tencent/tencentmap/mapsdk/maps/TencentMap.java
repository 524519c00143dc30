// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// keeps what the app adds (markers, polylines, camera) without drawing a map.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean multipleInfoWindow;
    private CameraPosition cameraPosition;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource != null) {
            // The real SDK passes a listener that draws each fix the source reports as the
            // my-location dot; this stub passes one that drops every fix, so enabling only calls
            // activate or deactivate on the source.
            if (enabled) locationSource.activate(location -> { });
            else locationSource.deactivate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void enableMultipleInfowindow(boolean enabled) {
        multipleInfoWindow = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        // The real SDK fits the map to the bounds of a bounds update; this stub ignores them and
        // keeps only the update's camera position.
        if (update != null && update.getCameraPosition() != null) cameraPosition = update.getCameraPosition();
        if (cameraChangeListener != null && cameraPosition != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getMapWidth() {
        return mapView.getWidth();
    }

    public int getMapHeight() {
        return mapView.getHeight();
    }

    /** Called by Marker: shows the adapter's info window view inside the map view. */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) return;
        if (!multipleInfoWindow) {
            for (Marker m : markers) if (m != marker) hideInfoWindow(m);
        }
        hideInfoWindow(marker);
        marker.setInfoWindowView(window);
        mapView.addView(window);
    }

    /** Called by Marker: removes its info window view, if shown. */
    public void hideInfoWindow(Marker marker) {
        View shown = marker.getInfoWindowView();
        if (shown != null) mapView.removeView(shown);
        marker.setInfoWindowView(null);
    }

    /** Removes every marker, with its info window, and every polyline. */
    public void clear() {
        for (Marker m : new ArrayList<>(markers)) removeMarker(m);
        polylines.clear();
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }
}
