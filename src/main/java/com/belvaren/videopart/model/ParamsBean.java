/*
 * Four setters fill fileId, nonce, timestamp and sign, and there are no getters. fileId and
 * timestamp are ints, not longs.
 */
package com.belvaren.videopart.model;

/**
 * The signed body of a transcode-status request.
 */
public class ParamsBean {
    private int fileId;
    private String nonce;
    private int timestamp;
    private String sign;

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
