/*
 * Stand-in for xUtils 2 (not served by a registry): the body of a request sent synchronously.
 */
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final String body;

    public ResponseStream(String body) {
        this.body = body;
    }

    public String readString() throws IOException {
        return body;
    }
}
