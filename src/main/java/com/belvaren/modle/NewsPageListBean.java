/*
 * Holds a title and a pic string; TopviewpagerAdapter hands pic to Glide to draw the entry's page.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * An entry of a channel's top picture carousel.
 */
public class NewsPageListBean implements Serializable {
    private String title;
    private String pic;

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
}
