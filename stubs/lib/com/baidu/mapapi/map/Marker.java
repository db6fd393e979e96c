package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker (not served by the registry): an icon at a point.
 */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;
    boolean flat;

    public LatLng getPosition() {
        return position;
    }
}
