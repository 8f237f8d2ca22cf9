// Stand-in for the Baidu map SDK: the map model (status, overlays, info windows, my location); it renders nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private final List<InfoWindow> infoWindows = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    public void setMyLocationData(MyLocationData data) { myLocationData = data; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * This stub never calls the marker-click listener because it has no touch handling, while the
     * real map calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusChangeListener = listener; }

    /** Applies the update at once (no animation); the status listener sees start, change and finish. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.applyTo(mapStatus);
        OnMapStatusChangeListener l = statusChangeListener;
        if (l != null) l.onMapStatusChangeStart(mapStatus);
        mapStatus = next;
        if (l != null) {
            l.onMapStatusChange(next);
            l.onMapStatusChangeFinish(next);
        }
    }

    public MapStatus getMapStatus() { return mapStatus; }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) { overlays.remove(overlay); }

    public List<Overlay> getOverlays() { return new ArrayList<>(overlays); }

    /**
     * Windows pile up here, while the real SDK's showInfoWindow hides any other shown window
     * first.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (!infoWindows.contains(infoWindow)) infoWindows.add(infoWindow);
    }

    public void hideInfoWindow(InfoWindow infoWindow) { infoWindows.remove(infoWindow); }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) overlay.map = null;
        overlays.clear();
        infoWindows.clear();
    }
}
