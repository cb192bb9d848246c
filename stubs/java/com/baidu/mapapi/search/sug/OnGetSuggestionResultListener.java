/*
 * Stand-in for Baidu's place search (not to be had here): told the suggestions for a keyword.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult suggestionResult);
}
