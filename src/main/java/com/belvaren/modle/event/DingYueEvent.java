/*
 * Pairs a writer's did with a boolean that is true for a follow; the boolean defaults to false
 * until set.
 */
package com.belvaren.modle.event;

/**
 * A writer followed (dingyue) or unfollowed.
 */
public class DingYueEvent {
    private String did;
    private boolean dingyue;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isDingyue() {
        return dingyue;
    }

    public void setDingyue(boolean dingyue) {
        this.dingyue = dingyue;
    }
}
