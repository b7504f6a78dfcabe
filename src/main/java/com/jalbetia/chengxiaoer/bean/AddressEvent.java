/*
 * Carries one picked map location to another screen as plain strings that are set one at a time.
 * The fields match the province, city, area and address parts of AddressData, and mLatData holds
 * the coordinates as a single string. Fields that are never set stay null.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 地图选点结果
 */
public class AddressEvent {

    private String mAddressDetail;
    private String mArea;
    private String mCity;
    private String mLatData;
    private String mProvince;

    public String getmAddressDetail() {
        return mAddressDetail;
    }

    public void setmAddressDetail(String mAddressDetail) {
        this.mAddressDetail = mAddressDetail;
    }

    public String getmArea() {
        return mArea;
    }

    public void setmArea(String mArea) {
        this.mArea = mArea;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmLatData() {
        return mLatData;
    }

    public void setmLatData(String mLatData) {
        this.mLatData = mLatData;
    }

    public String getmProvince() {
        return mProvince;
    }

    public void setmProvince(String mProvince) {
        this.mProvince = mProvince;
    }
}
