/*
 * Wraps an OkHttp RequestBody to report upload progress. writeTo sends the wrapped body's bytes
 * through a counting sink, which calls the listener after every chunk with the running total, the
 * full length and whether the two match.
 */
package com.belvaren.videopart;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports how much of it has been written, for an upload's progress bar.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing; a body that reports -1 (unknown) never produces
        // a done report.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Called on the writing thread once per chunk: a 1000-byte body written as 600 and
                // 400 reports 600, then 1000 with done true.
                listener.onRequestProgress(written, contentLength, written == contentLength);
            }
        });
        requestBody.writeTo(counting);
        // The flush pushes the last buffered bytes through the counting sink, so the final report
        // arrives.
        counting.flush();
    }

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}
