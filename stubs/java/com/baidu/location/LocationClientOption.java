/*
 * Stand-in for Baidu's location SDK (not to be had here): how to locate. The stand-in always
 * answers with the device's best provider and the address.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    /**
     * Ignored in this stub; Baidu's client converts coordinates to this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }
}
