/*
 * Wraps one list of DingYueHaoBean, null until set; getList returns that very list, not a copy.
 */
package com.belvaren.modle.event;

import com.belvaren.modle.DingYueHaoBean;

import java.util.List;

/**
 * A fresh list of writers for the subscription rows.
 */
public class DingYue5TimesEvent {
    private List<DingYueHaoBean> list;

    public List<DingYueHaoBean> getList() {
        return list;
    }

    public void setList(List<DingYueHaoBean> list) {
        this.list = list;
    }
}
