/*
 * One place from a search result list, also used as the selected-place event. name and location
 * have setters, so a caller can fill those two when building the event; city and district can only
 * be read.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 地点检索的一条结果, 也作为选中地点的事件
 */
public class Result {

    private String name;
    private String city;
    private String district;
    private Location location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Static nested class, so a Location can exist without a Result; lat and lng are doubles that
     * default to 0.
     */
    public static class Location {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
