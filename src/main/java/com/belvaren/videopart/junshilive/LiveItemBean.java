/*
 * A plain holder for a live room, with a getter and setter for each field and nothing else. It
 * implements Serializable, so a room can be put whole into an Intent or a Bundle.
 */
package com.belvaren.videopart.junshilive;

import java.io.Serializable;

/**
 * A live room of the live server's lists: its id, title, description, picture, state (0 live,
 * 1 replay, 3 coming) and play count.
 */
public class LiveItemBean implements Serializable {
    private String roomID;
    private String roomTitle;
    private String roomDescription;
    private String roomPic;
    /**
     * Held as an int code, compared against the values listed above.
     */
    private int status;
    /**
     * The play count is held as text, not as a number.
     */
    private String playNum;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }
}
