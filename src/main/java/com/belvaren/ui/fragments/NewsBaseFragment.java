package com.belvaren.ui.fragments;

/**
 * A page of a tab strip: loads when init() is called on selection, and knows its channel id and
 * title.
 */
public class NewsBaseFragment extends BaseFragment {
    private String cid;
    private String title;

    public void init() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
