/*
 * Stand-in for Baidu's place search (not to be had here): searches the stand-in's place list
 * for places of the option's categories within its radius, nearest first, one page at a time,
 * and hands the page to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final double lat = option.location.latitude, lng = option.location.longitude;
        // Each keyword must equal a place's category exactly here, whereas Baidu's service matches
        // keywords loosely against place names and types.
        List<String> categories = Arrays.asList(option.mKeyword.split("\\$"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : StandInPlaces.all()) {
            if (categories.contains(place.getString("category")) && StandInPlaces.distance(place, lat, lng) <= option.radius) {
                found.add(place);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(StandInPlaces.distance(a, lat, lng), StandInPlaces.distance(b, lat, lng));
                }
            });
        }
        List<PoiInfo> page = new ArrayList<>();
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < Math.min(found.size(), from + option.pageCapacity); i++) {
            PoiInfo info = new PoiInfo();
            info.setName(found.get(i).getString("name"));
            info.setAddress(found.get(i).getString("address"));
            page.add(info);
        }
        final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
