/*
 * Stand-in for Baidu's place search (not to be had here): one place found.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
