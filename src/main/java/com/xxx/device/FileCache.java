/*
 * Maps a folder name and a file name to a file under one root in the app's private files
 * directory, and reads and writes whole files there as UTF-8 text or raw bytes. getInstance
 * returns null until init has run, and each init replaces the instance. Reads and removals never
 * create folders, while getCachedPath and the text write make the folder first. A missing or
 * unreadable file reads as "", and a failed text write is only logged.
 */
package com.xxx.device;

import android.content.Context;

import com.xxx.net.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SDK's files under the app's files folder, one folder each: a slot's creatives and JSON (the
 * slot id), the pending log (serverlog), the SDK's own dates (sysdata).
 */
public final class FileCache {
    /**
     * Null until init runs; both init and getInstance hold the class lock.
     */
    private static FileCache instance;
    private final File root;

    private FileCache(Context context) {
        root = new File(context.getFilesDir(), "quabevik");
    }

    /** Points the cache at this app's files; a banner does this when it is made. */
    public static synchronized void init(Context context) {
        instance = new FileCache(context);
    }

    public static synchronized FileCache getInstance() {
        return instance;
    }

    public File getRootDir() {
        return root;
    }

    public File getCacheDir() {
        return root;
    }

    /** The file's place in the cache; its folder is made if missing. */
    public File getCachedPath(String dir, String name) {
        File folder = new File(root, dir);
        // The result of mkdirs is not checked. A folder that could not be made shows up later,
        // when FileOutputStream throws on opening the file.
        folder.mkdirs();
        return new File(folder, name);
    }

    public String getFilePath(String dir, String name) {
        return getCachedPath(dir, name).getPath();
    }

    public boolean isCached(String dir, String name) {
        return new File(new File(root, dir), name).isFile();
    }

    /** The file's text, or "" when there is none. */
    public String read(String dir, String name) {
        File file = new File(new File(root, dir), name);
        // A missing path and a directory both read as empty text, just like an unreadable file.
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream. The 4096-byte buffer bounds each chunk, not the
            // file size.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // in is still null when opening the file throws, and closeQuietly accepts null.
            IoUtils.closeQuietly(in);
        }
    }

    public void write(String dir, String name, String text) {
        try {
            write(getCachedPath(dir, name), text.getBytes("UTF-8"));
        } catch (IOException e) {
            DeviceUtils.log("FileCache write " + e.getMessage());
        }
    }

    public void write(File file, byte[] bytes) throws IOException {
        // Creates or truncates the file. Its folder must already exist, which the text write
        // ensures through getCachedPath.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public void remove(String dir, String name) {
        delete(new File(new File(root, dir), name));
    }

    public void delete(File file) {
        // The result of delete is ignored, so removing a missing file does nothing.
        file.delete();
    }
}
