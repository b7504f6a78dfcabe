// Stand-in for the Baidu location SDK's BDLocation: a fix with its address; a failed fix has
// no city.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius;
    String addrStr, province, city, district, street;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
