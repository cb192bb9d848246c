/*
 * Carries three values set one by one: count as text like NewsBean's viewcount, tid as text, and
 * position as an int index. position defaults to 0 until set.
 */
package com.belvaren.modle.event;

/**
 * A news item's new view count, for the row at position of the channel tid.
 */
public class AddViewCountEvent {
    private String count;
    private String tid;
    private int position;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
