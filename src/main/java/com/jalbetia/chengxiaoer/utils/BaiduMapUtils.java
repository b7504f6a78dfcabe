/*
 * Wraps a location client for one FragmentActivity and reports results to a caller's Handler. The
 * constructor registers the listener, checks location permissions and sets the client options. The
 * caller then drives the client with startLocation and stopLocation. Each callback updates the
 * shared city, district and location fields read through the getters, and sends message 42 on a
 * failure or 41 on the first success after each start.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.dialog.ConfirmMesssageDialog;

public class BaiduMapUtils {
    private FragmentActivity fragmentActivity;
    public LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private MyLocationData locData;
    private BDLocation locationDataAll;
    private String currentCity = "";
    private String currentDistanct = "";
    /**
     * True until the first successful fix after startLocation, which resets it so each start
     * reports success once.
     */
    private boolean isFirst = true;
    private Handler handler;


    public BaiduMapUtils(FragmentActivity fragmentActivity, Handler handler) {
        this.fragmentActivity = fragmentActivity;
        this.handler = handler;
        mLocationClient = new LocationClient(fragmentActivity);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // The permission check runs only here, at construction, and does not block setup:
        // initLocation runs whether or not a permission is granted.
        checkPermission();
        initLocation();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        LogUtil.d("havePermision", "haveNetLocation" + haveNetLocation());
        LogUtil.d("havePermision", "haveGPSLocation" + haveGPSLocation());
        // The dialog appears only when both coarse and fine location are denied; either one alone
        // is enough.
        if (!haveNetLocation() && !haveGPSLocation()) {
            ConfirmMesssageDialog confirmMesssageDialog = new ConfirmMesssageDialog();
            confirmMesssageDialog.setStrMsg("请在系统设置中打开“定位服务”来允许”城小二”获取您的位置");
            confirmMesssageDialog.setComfirmListener(new ConfirmMesssageDialog.ComfirmListener() {
                @Override
                public void onComfirm() {
                    // The confirm button opens this app's details page in system settings,
                    // addressed by a "package:" URI built from the package name.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:"+fragmentActivity.getPackageName()));
                    fragmentActivity.startActivity(intent);
                }
            });
            confirmMesssageDialog.show(fragmentActivity.getSupportFragmentManager(), null);
        }
    }

    /**
     * 检测有没有网络版的定位权限
     */
    private boolean haveNetLocation() {
        String permission = "android.permission.ACCESS_COARSE_LOCATION";
        int res = fragmentActivity.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 检测有没有GPS版定位权限
     */
    private boolean haveGPSLocation() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = fragmentActivity.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void startLocation() {
        // Resetting before start lets the next successful fix send 41 again.
        isFirst = true;
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        // A 1000 ms span makes the client request repeatedly, about once a second, so
        // onReceiveLocation fires again and again while started; isFirst keeps message 41 to one
        // per start.
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔

        option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setOpenGps(true);//设置是否使用gps

        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果

        option.setIgnoreKillProcess(true);//设置是否在stop的时候不杀死定位SDK的进程

        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果

        option.setIsNeedLocationDescribe(true);//是否需要位置描述信息
        option.setIsNeedLocationPoiList(true);//是否需要周边POI信息
        mLocationClient.setLocOption(option);
    }

    public MyLocationData getLocData() {
        return locData;
    }

    public void setLocData(MyLocationData locData) {
        this.locData = locData;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentDistanct() {
        return currentDistanct;
    }

    public void setCurrentDistanct(String currentDistanct) {
        this.currentDistanct = currentDistanct;
    }

    public BDLocation getLocationDataAll() {
        return locationDataAll;
    }

    public void setLocationDataAll(BDLocation locationDataAll) {
        this.locationDataAll = locationDataAll;
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null city counts as a failure. It is reported on every such callback; a later
            // success still sends 41.
            if (location.getCity() == null) {
                // Both city and district take the same failure text, and the getters return it
                // until the next successful fix.
                currentCity = fragmentActivity.getResources().getString(R.string.locationFail);
                currentDistanct = fragmentActivity.getResources().getString(R.string.locationFail);
                Message message = new Message();
                message.what = 42; // 定位失败
                handler.sendMessage(message);
            } else {
                locationDataAll = location;

                // Accuracy comes from the fix radius in meters, while direction is always 100.
                locData = new MyLocationData.Builder().
                        accuracy(location.getRadius()).//设置定位数据的精度信息，单位：米
                        direction(100)//方向信息，顺时针0-360
                        .latitude(location.getLatitude()).//纬度
                        longitude(location.getLongitude()).//经度
                        build();

                currentCity = location.getCity();
                currentDistanct = location.getDistrict();
                // 41 is sent at most once per startLocation. Later fixes only update the fields, e.g.
                // obj "Beijing,Haidian".
                if (isFirst) {
                    Message message = new Message();
                    message.what = 41; // 首次定位成功
                    message.obj = currentCity + "," + currentDistanct;
                    handler.sendMessage(message);
                    isFirst = false;
                }
                LogUtil.e(currentCity + "," + currentDistanct);
            }
        }
    }


}
