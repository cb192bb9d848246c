/*
 * Runs on its own thread: it opens the clip with ExtractVideoInfoUtil, reads count frames at
 * evenly spaced times, writes each frame as a scaled JPEG into outDir and sends one message per
 * saved file. A frame that cannot be read or written is skipped, so fewer than count messages can
 * arrive. The messages are handled on the handler's own thread. The retriever is released in
 * finally, even when an exception ends the loop.
 */
package com.belvaren.videopart.editpart;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes count frames spread evenly from start to end (ms) of a clip, scales them to w x h, saves
 * each in the output folder and posts it to the handler as a what-0 message holding a
 * VideoEditInfo.
 */
public class ExtractFrameWorkThread extends Thread {
    private final int width;
    private final int height;
    private final Handler handler;
    private final String videoPath;
    private final String outDir;
    private final long start;
    private final long end;
    private final int count;

    public ExtractFrameWorkThread(int width, int height, Handler handler, String videoPath, String outDir,
                                  long start, long end, int count) {
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.start = start;
        this.end = end;
        this.count = count;
    }

    @Override
    public void run() {
        ExtractVideoInfoUtil util = new ExtractVideoInfoUtil(videoPath);
        try {
            // Integer division drops any remainder: start 0, end 10000 and count 4 give a step of
            // 2500 and times 0, 2500, 5000 and 7500, so the last frame comes before end.
            long step = (end - start) / count;
            for (int i = 0; i < count; i++) {
                long time = start + i * step;
                Bitmap frame = util.extractFrame(time);
                if (frame == null) {
                    continue;
                }
                // The current time plus the index keeps names apart within one run and from
                // earlier runs in the same folder.
                File file = new File(outDir, System.currentTimeMillis() + "_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The frame is scaled to width by height with filtering and written at JPEG
                    // quality 80.
                    Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    continue;
                }
                VideoEditInfo info = new VideoEditInfo();
                info.path = file.getAbsolutePath();
                info.time = time;
                // Message what is 0 and obj is the VideoEditInfo.
                handler.sendMessage(Message.obtain(handler, 0, info));
            }
        } finally {
            util.release();
        }
    }
}
