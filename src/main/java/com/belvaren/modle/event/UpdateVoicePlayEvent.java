/*
 * Names a row by channel tid, list position and item nid, with play true to start reading aloud
 * and false to stop. All values default to null or false until set.
 */
package com.belvaren.modle.event;

/**
 * The row (channel tid, position, nid) whose reading aloud starts or stops.
 */
public class UpdateVoicePlayEvent {
    private String tid;
    /**
     * A String here, unlike AddViewCountEvent's int position, so it must be parsed before it can
     * index a list.
     */
    private String position;
    private boolean play;
    private String nid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
