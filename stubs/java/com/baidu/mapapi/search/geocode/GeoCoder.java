// Stand-in for the Baidu search SDK's GeoCoder: answers reverse geocoding from the small table
// of places in 福州市 (and one in unserved 莆田市) on the class path (baidu-places.json): the address of the place nearest
// the point (none farther than 50 km) and the places within 5 km, nearest first. Answers reach
// the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class GeoCoder {
    private static List<JSONObject> places;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The answer is worked out at once on the calling thread from the local table, and true is
     * returned every time; the SDK instead sends the request to Baidu's online service, and its
     * return tells whether the request could be sent.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = answer(option.location);
        main.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult answer(final LatLng p) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        r.location = p;
        List<JSONObject> near = new ArrayList<>(places());
        if (p != null) Collections.sort(near, (a, b) -> Double.compare(distance(p, a), distance(p, b)));
        if (p == null || near.isEmpty() || distance(p, near.get(0)) > 50000) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return r;
        }
        JSONObject n = near.get(0);
        ReverseGeoCodeResult.AddressComponent c = r.addressDetail;
        c.province = n.optString("province");
        c.city = n.optString("city");
        c.district = n.optString("district");
        c.street = n.optString("street");
        r.address = c.province + c.city + c.district + n.optString("address");
        r.poiList = new ArrayList<>();
        for (JSONObject o : near) {
            if (distance(p, o) > 5000) break;
            PoiInfo poi = new PoiInfo();
            poi.name = o.optString("name");
            poi.address = o.optString("address");
            poi.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
            r.poiList.add(poi);
        }
        return r;
    }

    private static double distance(LatLng p, JSONObject o) {
        double dy = o.optDouble("lat") - p.latitude;
        double dx = (o.optDouble("lng") - p.longitude) * Math.cos(Math.toRadians(p.latitude));
        return 111320 * Math.sqrt(dx * dx + dy * dy);
    }

    private static synchronized List<JSONObject> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (Scanner s = new Scanner(GeoCoder.class.getClassLoader()
                    .getResourceAsStream("baidu-places.json"), "UTF-8")) {
                JSONArray a = new JSONArray(s.useDelimiter("\\A").next());
                for (int i = 0; i < a.length(); i++) places.add(a.getJSONObject(i));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}
