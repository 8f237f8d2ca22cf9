// Stand-in for the Baidu map SDK: a map view that draws nothing; its BaiduMap keeps markers, info windows, zoom and centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) { }

    public void onPause() { }

    public void onResume() { }

    public void onDestroy() { map.clear(); }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        MapStatus status = map.getMapStatus();
        outState.putFloat("map.zoom", status.zoom);
        if (status.target != null) {
            outState.putDouble("map.latitude", status.target.latitude);
            outState.putDouble("map.longitude", status.target.longitude);
        }
    }
}
