/*
 * Stand-in for the native transcoder com.vgemv.Transcode (not to be had here): start() writes
 * the output file from the input on a thread of its own, and status()/progress() report it
 * running, then done (or failed, for a missing input or a length that is not positive).
 * The bytes are copied as they are: nothing is re-encoded.
 */
package com.vgemv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Transcode {
    public static final Transcode Default = new Transcode();
    private volatile int status;
    private volatile int progress;

    /** The cut (begin and total length in seconds) and the output's frame and bit rates. */
    public static class Param {
        public long begin;
        public long total;
        public int fps;
        public int video_bitrate;
        public int audio_bitrate;
    }

    /** 0 not started, 1 running, 2 done, 3 failed. */
    public int status() {
        return status;
    }

    /** 0-100 while running. */
    public int progress() {
        return progress;
    }

    public synchronized void start(final String in, final String out, final Param param) {
        status = 1;
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File input = new File(in);
                if (param.begin < 0 || param.total <= 0 || !input.isFile()) {
                    status = 3;
                    return;
                }
                try (InputStream from = new FileInputStream(input); OutputStream to = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    long copied = 0;
                    for (int n; (n = from.read(buffer)) > 0; ) {
                        to.write(buffer, 0, n);
                        copied += n;
                        progress = (int) (copied * 100 / input.length());
                    }
                    status = 2;
                } catch (IOException e) {
                    status = 3;
                }
            }
        }, "transcode").start();
    }
}
