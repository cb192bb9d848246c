/*
 * Forms a tree of channels: each bean can hold child beans of the same type, nested to any depth,
 * and childs stays null until set.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * A news channel: its id, its name and its sub-channels.
 */
public class NewsChannelBean implements Serializable {
    private String tid;
    private String cnname;
    private List<NewsChannelBean> childs;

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

    /**
     * Returns the stored list itself, so changes made to it change the channel.
     */
    public List<NewsChannelBean> getChilds() {
        return childs;
    }

    public void setChilds(List<NewsChannelBean> childs) {
        this.childs = childs;
    }
}
