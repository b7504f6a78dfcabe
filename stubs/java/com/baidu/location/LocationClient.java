// Stand-in for the Baidu location SDK's LocationClient. The device position is the System
// property "chengxiaoer.location" ("lat,lng"; by default a point in 福州市鼓楼区); a value that is
// not a point makes every fix fail (no city). The address comes from the stand-in GeoCoder.
// After start() the listeners get a fix on the main thread, then one every scan span
// (if it is at least 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final GeoCoder geoCoder = GeoCoder.newInstance();
    private final Runnable locate = this::locate;
    private int scanSpan;
    private boolean started;

    public LocationClient(Context context) {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
                if (!started) return;
                BDLocation l = new BDLocation();
                if (r.error == SearchResult.ERRORNO.NO_ERROR) {
                    l.latitude = r.getLocation().latitude;
                    l.longitude = r.getLocation().longitude;
                    l.radius = 30;
                    l.addrStr = r.getAddress();
                    l.province = r.getAddressDetail().province;
                    l.city = r.getAddressDetail().city;
                    l.district = r.getAddressDetail().district;
                    l.street = r.getAddressDetail().street;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(l);
                }
            }
        });
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(locate);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }

    private void locate() {
        LatLng p;
        try {
            String[] s = System.getProperty("chengxiaoer.location", "26.0870,119.2995").split(",");
            p = new LatLng(Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim()));
        } catch (RuntimeException e) {
            p = null;
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(p));
        if (scanSpan >= 1000) main.postDelayed(locate, scanSpan);
    }
}
