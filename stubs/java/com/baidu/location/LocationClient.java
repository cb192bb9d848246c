/*
 * Stand-in for Baidu's location SDK (not to be had here): reports the device's location, from
 * android.location, with the city, district and code of the nearest place in the stand-in's
 * place list. It answers once per start(), as soon as the device has a location.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener update = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            locationManager.removeUpdates(update);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            report(last);
        } else {
            locationManager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
        }
    }

    private void report(Location location) {
        BDLocation bd = new BDLocation();
        // Coordinates pass through as android.location gives them (WGS-84), whatever setCoorType
        // asked for, whereas Baidu's client converts them to the requested type such as bd09ll.
        bd.latitude = location.getLatitude();
        bd.longitude = location.getLongitude();
        JSONObject nearest = StandInPlaces.nearest(bd.latitude, bd.longitude);
        bd.city = nearest.getString("city");
        bd.district = nearest.getString("district");
        bd.adCode = nearest.getString("adcode");
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bd);
        }
    }
}
