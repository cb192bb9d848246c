/*
 * Holds the changed bean and a cid side by side. Both are plain fields and stay null until they
 * are set.
 */
package com.belvaren.videopart.model;

/**
 * Posted when a video's counts change on one screen, so the lists showing it copy them over.
 */
public class RefreshDataEvent {
    private LittleVideoItemBean bean;
    private String cid;

    public LittleVideoItemBean getBean() {
        return bean;
    }

    public void setBean(LittleVideoItemBean bean) {
        this.bean = bean;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
