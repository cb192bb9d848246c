/*
 * Holds one video draft as a row of the xUtils table videodraftlist, with each annotated field
 * stored in the column of the same name. A draft is built by copying its path, description,
 * picture, location, cid and two progress values out of a VideoDraftBean, and then read back
 * through plain getters and setters. Sorting these rows puts them in ascending order of the id
 * inherited from BaseDB.
 */
package com.belvaren.modle.db;

import com.belvaren.videopart.model.VideoDraftBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 视频草稿箱数据库保存的内容
 */

@Table(name = "videodraftlist")
public class VideoDraftBeanDB extends BaseDB implements Comparable<VideoDraftBeanDB>, Serializable{

    @Column(column = "oldpath")
    private String oldpath;

    @Column(column = "videodesc")
    private String videodesc;

    @Column(column = "videopic")
    private String videopic;

    @Column(column = "location")
    private String location;

    @Column(column = "cid")
    private String cid;

    @Column(column = "leftProgress")
    private long leftProgress;

    @Column(column = "rightProgress")
    private long rightProgress;

    @Column(column = "testtest")
    private String testtest;

    /**
     * Leaves every field at its default, null or 0, to be filled through the setters.
     */
    public VideoDraftBeanDB() {
    }

    /**
     * Copies seven values one by one from the given bean, so a null bean throws
     * NullPointerException at the first getter.
     */
    public VideoDraftBeanDB(VideoDraftBean videoDraftBean) {
        this.oldpath=videoDraftBean.getOldpath();
        this.videodesc=videoDraftBean.getVideodesc();
        this.videopic=videoDraftBean.getVideopic();
        this.location=videoDraftBean.getLocation();
        this.cid=videoDraftBean.getCid();
        this.leftProgress=videoDraftBean.getLeftProgress();
        this.rightProgress=videoDraftBean.getRightProgress() ;
    }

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


    @Override
    public int compareTo(VideoDraftBeanDB another) {
        // Uses comparisons rather than subtraction, so ids far apart still give the right sign;
        // ids 3 and 7 return -1, and equal ids return 0.
        if (this.id > another.getId()) {
            return 1;
        } else if (this.id < another.getId()) {
            return -1;
        } else {
            return 0;
        }
    }
}
