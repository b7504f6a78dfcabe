// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centred on 福州市 at zoom 12
// at first) and, when a setMapStatus changes it, tells the status listener on the main thread.
// The plain MapView has no gestures, so there are no double clicks.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(26.0800, 119.3000), 12);
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus s = new MapStatus(update.target != null ? update.target : status.target,
                Float.isNaN(update.zoom) ? status.zoom : update.zoom);
        if (s.zoom == status.zoom && s.target.latitude == status.target.latitude
                && s.target.longitude == status.target.longitude) {
            return;
        }
        status = s;
        main.post(() -> {
            if (listener != null) {
                listener.onMapStatusChangeStart(s);
                listener.onMapStatusChange(s);
                listener.onMapStatusChangeFinish(s);
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
