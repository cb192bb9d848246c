/*
 * Stand-in for Baidu's place search (not to be had here): a result kind the app's listener
 * receives none of.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
