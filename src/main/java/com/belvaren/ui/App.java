/*
 * Stores itself in a static field during onCreate, so any code can reach it through getInstance,
 * which returns null before that. It also gives the JSON cache folder inside the app's cache
 * directory, makes a file's parent folders, and reads a file back as text.
 */
package com.belvaren.ui;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The application: reachable from anywhere through getInstance(), with the folder where server
 * replies are cached as JSON files.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getJsonFileCacheRootDir() {
        return getCacheDir().getAbsolutePath() + File.separator + "json";
    }

    /** The file at path, its folders made. */
    public static File getFile(String path) {
        File file = new File(path);
        // The result of mkdirs is ignored, and the file itself is not created; only its folders
        // are.
        file.getParentFile().mkdirs();
        return file;
    }

    /** The file's text, or null when it can't be read. */
    public static String getFileContext(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding, so a UTF-8 character split across two 8 KB
            // reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, which is an IOException, so that case
            // also ends here.
            return null;
        }
    }
}
