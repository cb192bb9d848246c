/*
 * Plain holder of one channel's five string fields, each with a getter and a setter. Type and
 * style are codes kept as strings, so they compare as text, for example "1" and not the number 1.
 * Because the bean is Serializable, it can travel in an Intent or Bundle extra.
 */
package com.belvaren.videopart.model;

import java.io.Serializable;

/**
 * A channel of the video section: type "1" holds videos (style "1" as a list, others as a grid),
 * other types live rooms.
 */
public class LittleVideoChannelBean implements Serializable {
    private String id;
    private String title;
    private String type;
    private String style;
    private String tid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
