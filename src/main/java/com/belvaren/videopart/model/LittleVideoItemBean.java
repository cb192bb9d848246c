/*
 * Holds one video card's data as plain string fields with getters and setters, plus isdraft, the
 * only field that is not a string. Counts such as viewnum, praisenum, comcount and sharenum, and
 * flags such as iscollected and ispraise, stay strings. Any change to a count is therefore a
 * parse, a sum and a setter call. Because the bean is Serializable, it can be passed whole in an
 * Intent or Bundle extra.
 */
package com.belvaren.videopart.model;

import java.io.Serializable;

/**
 * A short video as the video API lists it (counts as strings), or a local draft shown among
 * them (isdraft, with the draft's text as title and its cover file as mainpic).
 */
public class LittleVideoItemBean implements Serializable {
    private String vid;
    private String cid;
    private String title;
    private String mainpic;
    private String videourl;
    /**
     * videotime is a string too, and nothing here fixes its unit or format.
     */
    private String videotime;
    private String share_url;
    private String authorid;
    private String editorname;
    private String avatar_path;
    private String status;
    /**
     * Counts are kept as strings: adding one like means parsing praisenum "9" to 9 and setting
     * "10". A bean that was never given a count holds null, which Integer.parseInt rejects.
     */
    private String viewnum;
    private String collectnum;
    /**
     * iscollected and ispraise are flags held as text, not as booleans.
     */
    private String iscollected;
    private String praisenum;
    private String ispraise;
    private String comcount;
    private String sharenum;
    /**
     * This is false by default, so only setIsdraft(true) marks a bean as a draft.
     */
    private boolean isdraft;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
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

    public String getMainpic() {
        return mainpic;
    }

    public void setMainpic(String mainpic) {
        this.mainpic = mainpic;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideotime() {
        return videotime;
    }

    public void setVideotime(String videotime) {
        this.videotime = videotime;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getEditorname() {
        return editorname;
    }

    public void setEditorname(String editorname) {
        this.editorname = editorname;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public String getIscollected() {
        return iscollected;
    }

    public void setIscollected(String iscollected) {
        this.iscollected = iscollected;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getComcount() {
        return comcount;
    }

    public void setComcount(String comcount) {
        this.comcount = comcount;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }

    public boolean isIsdraft() {
        return isdraft;
    }

    public void setIsdraft(boolean isdraft) {
        this.isdraft = isdraft;
    }
}
