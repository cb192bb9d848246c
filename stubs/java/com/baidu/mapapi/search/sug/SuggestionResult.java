/*
 * Stand-in for Baidu's place search (not to be had here): the places whose names hold the
 * keyword, null when there are none.
 */
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {
        String key;
        String city;
        String district;

        public String getKey() {
            return key;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }
    }
}
