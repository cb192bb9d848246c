/*
 * Read through getters only: the result code as a string, the file id as a long and the video's
 * address.
 */
package com.belvaren.videopart.model;

/**
 * The upload host's answer to the pre-check and to the file upload: result "0" means accepted.
 */
public class UploadResultBean {
    private String result;
    private long fileId;
    private String videoUrl;

    public String getResult() {
        return result;
    }

    public long getFileId() {
        return fileId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
