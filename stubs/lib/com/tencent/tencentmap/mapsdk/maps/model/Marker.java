// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps; the served 4.3.9.9 is native and older than the code):
// a marker added to the map; its info window comes from the map's InfoWindowAdapter.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {
    private final TencentMap map;
    private LatLng position;
    private Object tag;
    private View infoWindowView;
    private int fixingX = -1;
    private int fixingY = -1;

    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.position = options == null ? null : options.getPosition();
        this.tag = options == null ? null : options.getTag();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setFixingPoint(int x, int y) {
        fixingX = x;
        fixingY = y;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }

    public void setInfoWindowView(View view) {
        infoWindowView = view;
    }
}
