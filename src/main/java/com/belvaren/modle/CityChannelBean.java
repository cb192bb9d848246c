/*
 * Holds a channel id and its display name as strings; being Serializable, it can be passed in an
 * Intent or Bundle.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * A city's news channel.
 */
public class CityChannelBean implements Serializable {
    private String tid;
    private String cnname;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }
}
