/*
 * Static helpers with no shared state. The two MediaMetadataRetriever readers open the file and
 * turn any runtime failure into a neutral result. They always release the retriever in finally,
 * even after a return.
 */
package com.belvaren.videopart.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files of the video part: clip length and thumbnail, local pictures, sizes, deletion and the
 * path of a picked file.
 */
public class FileUtils {

    /** The clip's length in ms, or 0 when it can't be read. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable path throws here. A missing duration makes extractMetadata
            // return null and parseInt throw. Both are caught as RuntimeException and answered
            // with 0.
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /** The clip's first frame, or null when it can't be read. */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Swallows any exception from release, so a cleanup failure never replaces the result being
     * returned.
     */
    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }

    /** The picture in a local file, or null when there is none. */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static long getFileSize(File file) {
        // A missing file and an empty file both give 0.
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file was not deleted, including when it did not exist.
        return new File(path).delete();
    }

    /** The file path of a picked file's uri: a file uri's own path, or the media store's. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme is looked up through the content resolver's DATA column.
        // try-with-resources closes the cursor and skips the close when query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            // No cursor, or a cursor with no row, gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
