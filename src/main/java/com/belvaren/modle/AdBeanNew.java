/*
 * Holds a column ad's three values as strings, exactly as received, so position must be parsed
 * into a number before it can pick a row. Being Serializable, the bean can travel in an Intent or
 * Bundle.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * A column ad of a channel: its id, its 1-based row and its picture type.
 */
public class AdBeanNew implements Serializable {
    private String adid;
    private String position;
    private String pictype;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPictype() {
        return pictype;
    }

    public void setPictype(String pictype) {
        this.pictype = pictype;
    }
}
