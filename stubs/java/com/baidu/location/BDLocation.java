/*
 * Stand-in for Baidu's location SDK (not to be had here): a location with its city, district
 * and district code.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;
    String district;
    String adCode;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }
}
