/*
 * Exposes success and token through getters only; nothing here sets them.
 */
package com.belvaren.videopart.model;

/**
 * The upload host's answer to a token request.
 */
public class TokenBean {
    private boolean success;
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getToken() {
        return token;
    }
}
