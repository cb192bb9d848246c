/*
 * Walks its banners with index: callers check hasNext, take next, then advance. prepare rewinds
 * index to 0 only once every banner has been used. The stored total is read from the slot's cache
 * only on the first prepare, so later changes to that file are not seen by this instance.
 */
package com.xxx.model;

import android.content.Context;

import com.xxx.device.DeviceUtils;
import com.xxx.device.FileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of banners shown in turn, with a cursor over them and its impression counts; the total
 * is kept across runs in the slot's "solutionlog_<id>" file.
 */
public class Solution {
    public int id;
    public List<AdConfig> banners = new ArrayList<>();
    public int impressions;
    public int totalImpressions;
    private int index;
    private boolean prepared;

    public int getId() {
        return id;
    }

    public List<AdConfig> getBanners() {
        return banners;
    }

    /** Loads the stored total once, and starts over when every banner has been shown. */
    public void prepare(Context context, String cid) {
        if (!prepared) {
            totalImpressions = DeviceUtils.toInt(FileCache.getInstance().read(cid, "solutionlog_" + id));
            prepared = true;
        }
        if (!hasNext()) {
            index = 0;
        }
    }

    public boolean hasNext() {
        return index < banners.size();
    }

    public AdConfig next() {
        // Only valid while hasNext is true; past the end, List.get throws
        // IndexOutOfBoundsException.
        return banners.get(index);
    }

    public void advance() {
        index++;
    }
}
