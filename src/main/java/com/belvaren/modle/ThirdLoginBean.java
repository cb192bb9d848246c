/*
 * Carries a third-party account's values, all given at construction. Only userid has a setter, so
 * the other values stay fixed afterwards. Unlike the other beans it is not Serializable, so it
 * cannot go into an Intent as a Serializable extra.
 */
package com.belvaren.modle;

/**
 * A third-party account as the share SDK reports it, sent to the server to log in.
 */
public class ThirdLoginBean {
    private String token;
    /**
     * The one value that can be replaced after construction.
     */
    private String userid;
    private String gender;
    private String nickname;
    private String photo;
    private String third;

    public ThirdLoginBean(String token, String userid, String gender, String nickname, String photo, String third) {
        this.token = token;
        this.userid = userid;
        this.gender = gender;
        this.nickname = nickname;
        this.photo = photo;
        this.third = third;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getThird() {
        return third;
    }
}
