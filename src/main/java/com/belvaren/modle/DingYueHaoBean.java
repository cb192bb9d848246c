/*
 * Holds a writer's id, name, avatar, description and follow flag as plain strings; nothing here
 * converts or checks them.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * A writer (subscription account) as the server sends it; isfocus is "1" when the user follows it.
 */
public class DingYueHaoBean implements Serializable {
    private String did;
    private String name;
    private String avatar;
    private String desc;
    /**
     * A string, not a boolean: compare it with "1" through equals, since == on strings tests
     * identity.
     */
    private String isfocus;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(String isfocus) {
        this.isfocus = isfocus;
    }
}
