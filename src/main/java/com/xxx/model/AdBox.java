/*
 * Holds one slot's ad server reply, filled by fastjson into public fields. After parsing, every
 * banner is linked back to the solution it came from. Banners inside solutions point to their own
 * solution. The pre-roll banners and the default banner all share one fresh empty Solution, so
 * their getSolution never returns null.
 */
package com.xxx.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer for one slot: solutions of banners, a default banner, an ordered pre-roll
 * (banners, orderedCount, skipTime, totalSeconds), and how impressions, clicks, logs and the cache
 * are handled.
 */
public class AdBox {
    public List<Solution> solutions = new ArrayList<>();
    public AdConfig defaultBanner;
    /** The ordered pre-roll, shown first and in this order. */
    public List<AdConfig> banners = new ArrayList<>();
    public int orderedCount;
    /** 100000 plus the seconds before the pre-roll can be skipped. */
    public int skipTime;
    public int totalSeconds;
    /** Percent of the banner that must show before impressions count. */
    public int visibilityThreshold;
    /** Appended to each click URL. */
    public String clickParams;
    public String logUrl;
    /** Seconds between show-time log uploads; 0 sends none while the ad runs. */
    public int logInterval;
    public int cacheDays;
    public boolean closeButton;

    /** Parses the server's JSON; banners outside a solution belong to solution 0. */
    public static AdBox parse(String json) {
        // fastjson fills the public fields by name. Fields absent from the JSON keep their initial
        // values, such as the empty lists.
        AdBox box = JSON.parseObject(json, AdBox.class);
        Solution none = new Solution();
        for (Solution solution : box.solutions) {
            for (AdConfig banner : solution.banners) {
                banner.solution = solution;
            }
        }
        for (AdConfig banner : box.banners) {
            banner.solution = none;
        }
        if (box.defaultBanner != null) {
            box.defaultBanner.solution = none;
        }
        return box;
    }

    /** Null past the last solution. */
    public Solution getSolution(int index) {
        // A negative index still throws from List.get. Only indexes past the end give null.
        return index < solutions.size() ? solutions.get(index) : null;
    }

    public List<Solution> getSolutions() {
        return solutions;
    }

    public AdConfig getDefaultBanner() {
        return defaultBanner;
    }

    public List<AdConfig> getBanners() {
        return banners;
    }

    public String getClickParams() {
        return clickParams;
    }

    public int getVisibilityThreshold() {
        return visibilityThreshold;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }
}
