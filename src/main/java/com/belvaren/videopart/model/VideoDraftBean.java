/*
 * Holds the editable state of a saved video draft: source path, description, cover picture,
 * location, a cid value and two progress bounds. It can be filled from a VideoDraftBeanDB record
 * through the copying constructor, or built empty and then filled through setters.
 */
package com.belvaren.videopart.model;

import com.belvaren.modle.db.VideoDraftBeanDB;

public class VideoDraftBean {
    private String oldpath;
    private String videodesc;
    private String videopic;
    private String location;
    private String cid;
    /**
     * The two progress bounds are stored as longs; an empty bean keeps both at 0.
     */
    private long leftProgress;
    private long rightProgress;

    public String getOldpath() {
        return oldpath;
    }

    public void setOldpath(String oldpath) {
        this.oldpath = oldpath;
    }

    public String getVideodesc() {
        return videodesc;
    }

    public void setVideodesc(String videodesc) {
        this.videodesc = videodesc;
    }

    public String getVideopic() {
        return videopic;
    }

    public void setVideopic(String videopic) {
        this.videopic = videopic;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(long leftProgress) {
        this.leftProgress = leftProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(long rightProgress) {
        this.rightProgress = rightProgress;
    }

    /**
     * Copies all seven fields one by one from the database object; a null argument throws
     * NullPointerException at the first getter call.
     */
    public VideoDraftBean(VideoDraftBeanDB videoDraftBeanDB) {
        this.oldpath=videoDraftBeanDB.getOldpath();
        this.videodesc=videoDraftBeanDB.getVideodesc();
        this.videopic=videoDraftBeanDB.getVideopic();
        this.location=videoDraftBeanDB.getLocation();
        this.cid=videoDraftBeanDB.getCid();
        this.leftProgress=videoDraftBeanDB.getLeftProgress();
        this.rightProgress=videoDraftBeanDB.getRightProgress();
    }

    /**
     * Leaves every string field null and both progress values at 0 until the setters run.
     */
    public VideoDraftBean() {

    }
}
