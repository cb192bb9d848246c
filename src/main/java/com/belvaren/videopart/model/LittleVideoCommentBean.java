/*
 * Carries one comment row as plain fields, each with a getter and a setter. Every field is a
 * string except the local isheader flag. Top-level comments and replies share this type: pid links
 * a reply to its parent, and total gives a parent's reply count. The getter names keep the fields'
 * underscores, for example getAvatar_path and getCtime_format.
 */
package com.belvaren.videopart.model;

/**
 * A comment on a video, or a reply to one (pid is the parent's id, total its number of replies);
 * isheader marks the parent pinned above its replies.
 */
public class LittleVideoCommentBean {
    private String id;
    private String vid;
    private String pid;
    private String cid;
    private String uid;
    private String username;
    private String avatar_path;
    private String content;
    /**
     * ctime and ctime_format are two separate strings, and nothing here keeps them in step, so
     * each is set on its own.
     */
    private String ctime;
    private String ctime_format;
    private String device;
    private String status;
    /**
     * like_num, isliked and total are strings, so they must be parsed before counting, for example
     * "12" to 12. On a bean where one was never set it holds null, which Integer.parseInt rejects.
     */
    private String like_num;
    private String isliked;
    private String total;
    /**
     * This is a primitive, so it is false until setIsheader(true) marks the pinned parent.
     */
    private boolean isheader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCtime_format() {
        return ctime_format;
    }

    public void setCtime_format(String ctime_format) {
        this.ctime_format = ctime_format;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getIsliked() {
        return isliked;
    }

    public void setIsliked(String isliked) {
        this.isliked = isliked;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isIsheader() {
        return isheader;
    }

    public void setIsheader(boolean isheader) {
        this.isheader = isheader;
    }
}
