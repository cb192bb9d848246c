/*
 * Part of the stand-in for Baidu's location and place search (not to be had here): the small
 * place list (baidu/places.json) that the stand-in's location and searches answer from.
 */
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {
    private static List<JSONObject> places;

    private StandInPlaces() {
    }

    public static synchronized List<JSONObject> all() {
        if (places == null) {
            try (InputStream in = StandInPlaces.class.getResourceAsStream("/baidu/places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("places");
                places = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    places.add(array.getJSONObject(i));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    /** Metres between a place and a point. */
    public static double distance(JSONObject place, double lat, double lng) {
        double dLat = Math.toRadians(place.getDoubleValue("lat") - lat);
        double dLng = Math.toRadians(place.getDoubleValue("lng") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.getDoubleValue("lat"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The place nearest the point. */
    public static JSONObject nearest(double lat, double lng) {
        JSONObject nearest = null;
        for (JSONObject place : all()) {
            if (nearest == null || distance(place, lat, lng) < distance(nearest, lat, lng)) {
                nearest = place;
            }
        }
        return nearest;
    }
}
