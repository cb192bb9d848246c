/*
 * Downloads an ad box's pictures on a worker thread and reports progress to a handler. For each
 * picture it compares the file in the slot's cache folder with the length stored in the
 * SharedPreferences; a mismatch triggers a download and a message 0 carrying the new length. Each
 * picture is then decoded, passed to the bitmap callback and announced with message 1 and its file
 * name. The first failure sends 2 and stops the loop.
 */
package com.quabevik.main;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.xxx.banner.BitmapCallback;
import com.xxx.device.FileCache;
import com.xxx.model.AdBox;
import com.xxx.model.AdConfig;
import com.xxx.net.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Loads an ad box's pictures into the slot's cache folder on its own thread, skipping those
 * cached whole, and tells LoadStateHandler each new length (0), each picture ready (1) or a
 * failure (2). Each picture that decodes is reported through BitmapLoadCallback.
 */
final class ResourceLoadTask implements Runnable {
    private final QuabevikBannerAd bannerAd;
    private final AdBox adBox;
    private final List<AdConfig> images;
    private final SharedPreferences lengths;
    private final Handler loadState;

    ResourceLoadTask(QuabevikBannerAd parent, AdBox adBox, List<AdConfig> images, SharedPreferences lengths,
                     Handler loadState) {
        bannerAd = parent;
        this.adBox = adBox;
        this.images = images;
        this.lengths = lengths;
        this.loadState = loadState;
    }

    public final void run() {
        BitmapCallback callback = new BitmapLoadCallback(bannerAd, adBox);
        for (AdConfig image : images) {
            try {
                File file = FileCache.getInstance().getCachedPath(bannerAd.mCID, image.fileName);
                // A missing entry reads as -1, which no file length equals, so an unrecorded
                // picture is always fetched. Example: stored 20480 but 10240 bytes on disk leads
                // to a re-download.
                if (lengths.getLong(image.fileName, -1L) != file.length()) {
                    byte[] data = IoUtils.get(image.imageUrl);
                    FileCache.getInstance().write(file, data);
                    // The length goes in the data bundle because arg1 and arg2 hold only ints.
                    Message length = loadState.obtainMessage(0);
                    length.getData().putString("fileName", image.fileName);
                    length.getData().putLong("fileLength", data.length);
                    length.sendToTarget();
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // A file that exists but does not decode counts as a failure, just like a network
                // error.
                if (bitmap == null) {
                    throw new IOException("not a picture: " + image.fileName);
                }
                callback.onSetBitmapCallback(bitmap);
                loadState.obtainMessage(1, image.fileName).sendToTarget();
            } catch (Exception e) {
                loadState.sendEmptyMessage(2);
                return;
            }
        }
    }
}
