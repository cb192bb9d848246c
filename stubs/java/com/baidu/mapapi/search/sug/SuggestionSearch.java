/*
 * Stand-in for Baidu's place search (not to be had here): suggests the places of the stand-in's
 * list in the option's city whose names hold the keyword, handed to the listener on the main
 * thread.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (JSONObject place : StandInPlaces.all()) {
            if (place.getString("city").equals(option.city) && place.getString("name").contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.getString("name");
                info.city = place.getString("city");
                info.district = place.getString("district");
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
