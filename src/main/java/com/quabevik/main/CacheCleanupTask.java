/*
 * Deletes stale resource files from the file cache on a background thread. It reads the last
 * cleanup time from sysdata and skips the run when that time is recent. Otherwise it walks
 * top-level directories with integer names other than serverlog, and removes files older than the
 * ad box's cacheDays, keeping solution logs and JSON files.
 */
package com.quabevik.main;

import android.os.AsyncTask;

import com.xxx.device.DeviceUtils;
import com.xxx.device.FileCache;

import java.io.File;

final class CacheCleanupTask extends AsyncTask<Void, Void, String> {
    private QuabevikBannerAd bannerAd;

    CacheCleanupTask(QuabevikBannerAd parent) {
        bannerAd = parent;
    }

    private String cleanOldCache() {
        try {
            String lastCleanup = FileCache.getInstance().read("sysdata", "delrescachelast");
            // A missing or empty timestamp lets cleanup run now.
            if (lastCleanup != null && lastCleanup.length() > 0) {
                long lastTime = DeviceUtils.toLong(lastCleanup);
                long now = System.currentTimeMillis();
                // cleanup runs at most once a week
                if (now - lastTime < 604800000L) {
                    return "";
                }
            }

            File[] dirs = FileCache.getInstance().getRootDir().listFiles();

            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    String dirName = dir.getName();
                    if (!dirName.equals("serverlog") && DeviceUtils.isInteger(dirName)) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String fileName = file.getName();
                                if (!fileName.startsWith("solutionlog_") && !fileName.endsWith(".json")) {
                                    long lastModified = file.lastModified();
                                    // The limit is cacheDays whole days in milliseconds; e.g.
                                    // cacheDays 3 deletes files older than 259,200,000 ms.
                                    if (System.currentTimeMillis() - lastModified > bannerAd.mAdbox.cacheDays * 86400000L) {
                                        FileCache.getInstance().delete(file);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Any exception, including a null root listing, skips this write, so the next run
            // tries again.
            FileCache.getInstance().write("sysdata", "delrescachelast", "" + System.currentTimeMillis());
        } catch (Exception e) {
        }

        return null;
    }

    protected final String doInBackground(Void... params) {
        return this.cleanOldCache();
    }
}
