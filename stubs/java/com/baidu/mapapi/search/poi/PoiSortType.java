/*
 * Stand-in for Baidu's place search (not to be had here): the order of nearby results.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
