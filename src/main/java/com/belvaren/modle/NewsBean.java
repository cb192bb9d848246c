/*
 * Plain holder for one news item. Every server value is a String kept unparsed, while reading is a
 * local boolean that starts false. NewsItemListViewAdapter reads title, pic, viewcount, nid and
 * reading to draw a row. Being Serializable, the whole bean, together with its medianews list, can
 * be passed in an Intent or Bundle.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * A news item of a list or search result, as the server sends it: rtype says which screen opens
 * it, and reading marks the item being read aloud.
 */
public class NewsBean implements Serializable {
    /**
     * Key of the item; NewsItemListViewAdapter remembers read items by it, so two beans with the
     * same nid share one read state.
     */
    private String nid;
    private String tid;
    private String type;
    private String rtype;
    private String title;
    private String pic;
    /**
     * Kept as text and passed straight into the news_viewcount format string, so no number parsing
     * happens on the way.
     */
    private String viewcount;
    private String newsurl;
    private String h5type;
    private String did;
    private String isHeadLine;
    private String celebrityid;
    private String adid;
    private String adtype;
    /**
     * The writers attached to the item; null until set, and the getter returns this same list, not
     * a copy.
     */
    private List<DingYueHaoBean> medianews;
    /**
     * Set locally; the adapter shows the reading mark only while this is true.
     */
    private boolean reading;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getH5type() {
        return h5type;
    }

    public void setH5type(String h5type) {
        this.h5type = h5type;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getIsHeadLine() {
        return isHeadLine;
    }

    public void setIsHeadLine(String isHeadLine) {
        this.isHeadLine = isHeadLine;
    }

    public String getCelebrityid() {
        return celebrityid;
    }

    public void setCelebrityid(String celebrityid) {
        this.celebrityid = celebrityid;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public List<DingYueHaoBean> getMedianews() {
        return medianews;
    }

    public void setMedianews(List<DingYueHaoBean> medianews) {
        this.medianews = medianews;
    }

    public boolean isReading() {
        return reading;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }
}
