// Stand-in for the Baidu map SDK: the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The centre and any field left unset keep the map's current value when the status is applied. */
    public static class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) { this.zoom = zoom; return this; }
        public MapStatus build() { return new MapStatus(null, zoom); }
    }
}
