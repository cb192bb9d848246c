/*
 * Plain holder for the user's account values, all strings except synclogin, which is an array;
 * nothing here validates or converts them. Being Serializable, it can be written out whole or
 * passed between screens.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * The logged-in user, as the server sends it and SPUtil keeps it.
 */
public class UserBean implements Serializable {
    /**
     * uid and ucenterid are independent strings, and nothing here ties one to the other.
     */
    private String uid;
    private String ucenterid;
    private String username;
    /**
     * Stored and returned exactly as set; this class does not transform it.
     */
    private String password;
    private String nickname;
    private String mobile;
    /**
     * A string handed over as received; nothing here checks it.
     */
    private String avatar_path;
    private String desc;
    private String status;
    private String logintype;
    /**
     * invitcode and my_invitcode are separate fields, so setting one leaves the other unchanged.
     */
    private String invitcode;
    private String my_invitcode;
    /**
     * Null until set.
     */
    private String[] synclogin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUcenterid() {
        return ucenterid;
    }

    public void setUcenterid(String ucenterid) {
        this.ucenterid = ucenterid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogintype() {
        return logintype;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getInvitcode() {
        return invitcode;
    }

    public void setInvitcode(String invitcode) {
        this.invitcode = invitcode;
    }

    public String getMy_invitcode() {
        return my_invitcode;
    }

    public void setMy_invitcode(String my_invitcode) {
        this.my_invitcode = my_invitcode;
    }

    /**
     * Returns the stored array itself, so writing into it changes the bean.
     */
    public String[] getSynclogin() {
        return synclogin;
    }

    public void setSynclogin(String[] synclogin) {
        this.synclogin = synclogin;
    }
}
