/*
 * Gives typed access to the views of the map-location layout. inflate builds the layout and passes
 * it to bind, which looks up each view by id once and keeps it in a final field.
 */
package com.valtaza.addresslibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.valtaza.addresslibrary.R;

/**
 * View binding of layout activity_map_location (written by hand: the build has no view-binding generator).
 * Holds the views LocationMapActivity reads.
 */
public final class ActivityMapLocationBinding {
    private final LinearLayout rootView;
    public final MapView mapView;
    public final EditText etSearch;
    public final TextView tvMapCancel;
    public final TextView tvMapOk;
    public final RecyclerView rvAddress;

    private ActivityMapLocationBinding(LinearLayout rootView, MapView mapView, EditText etSearch,
                                       TextView tvMapCancel, TextView tvMapOk, RecyclerView rvAddress) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.etSearch = etSearch;
        this.tvMapCancel = tvMapCancel;
        this.tvMapOk = tvMapOk;
        this.rvAddress = rvAddress;
    }

    /**
     * The inflated root that holds every bound view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout params are not resolved against one; the caller
     * attaches getRoot itself, for example through setContentView.
     */
    public static ActivityMapLocationBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_map_location, null, false));
    }

    /**
     * The root must be the layout's LinearLayout or the cast throws. An id that is not found
     * leaves its field null.
     */
    public static ActivityMapLocationBinding bind(View root) {
        return new ActivityMapLocationBinding((LinearLayout) root,
                root.findViewById(R.id.map_view),
                root.findViewById(R.id.et_search),
                root.findViewById(R.id.tv_map_cancel),
                root.findViewById(R.id.tv_map_ok),
                root.findViewById(R.id.rv_address));
    }
}
