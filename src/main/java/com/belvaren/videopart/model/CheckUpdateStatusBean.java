/*
 * Holds the result code and the list of per-file entries. It has no setters or constructor, and
 * both fields stay null until something fills them.
 */
package com.belvaren.videopart.model;

import java.util.List;

/**
 * The upload host's answer to a transcode-status request: result "0" and one entry per file.
 */
public class CheckUpdateStatusBean {
    /**
     * The result is text, so success means comparing it as a String with "0".
     */
    private String result;
    private List<ItemStatusBean> data;

    public String getResult() {
        return result;
    }

    public List<ItemStatusBean> getData() {
        return data;
    }
}
