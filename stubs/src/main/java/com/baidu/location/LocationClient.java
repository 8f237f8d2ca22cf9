// Stand-in for the Baidu location SDK: the device position comes from the setting "baidu.location"
// (a System property "latitude,longitude[,address]" set by the start or a test), read at each fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes go to listeners on the main looper, repeating each scan span of 1000 or more until
 * stopped; an unset or unparsable setting gives no callback.
 */
public class LocationClient {
    /** The setting read at each fix: "latitude,longitude" or "latitude,longitude,address". */
    public static final String LOCATION_PROPERTY = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation fix = readFix();
            if (fix != null) {
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            }
            if (option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    /**
     * The context is ignored.
     */
    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    private BDLocation readFix() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) return null;
        String[] parts = value.split(",", 3);
        if (parts.length < 2) return null;
        try {
            BDLocation fix = new BDLocation();
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            // Radius is fixed at 10 or 100 by the GPS option, unlike the SDK's measured accuracy.
            fix.setRadius(option.isOpenGps() ? 10f : 100f);
            if (option.isNeedAddress() && parts.length > 2) fix.setAddrStr(parts[2].trim());
            return fix;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
