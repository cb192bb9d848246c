/*
 * Posts a log body to the ad box's logUrl on a background thread, with the banner's postParams as
 * the query string. Mode 1 sends the stored serverlog log and removes it after an OK reply; other
 * modes send the first argument.
 */
package com.quabevik.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.xxx.device.FileCache;
import com.xxx.net.IoUtils;

final class LogUploadTask extends AsyncTask<String, Void, String> {
    private QuabevikBannerAd bannerAd;
    private int logMode = 0;

    public LogUploadTask(QuabevikBannerAd parent, int logMode) {
        bannerAd = parent;
        this.logMode = logMode;
    }

    private String postLog(String... arg) {
        String urlContent = "";

        try {
            // Outside mode 1 the first execute argument is the body; with no argument the
            // exception is caught and an empty string is returned.
            String log = this.logMode == 1 ? FileCache.getInstance().read("serverlog", "log") : arg[0];
            String body = log.trim();
            if (body != null && body.length() > 0) {
                // Without a log URL nothing is sent.
                if (TextUtils.isEmpty(bannerAd.mAdbox.logUrl)) {
                    return "";
                }

                String requestUrl = bannerAd.mAdbox.logUrl + IoUtils.toQueryString(bannerAd.postParams);
                ++QuabevikBannerAd.TestLogSendCount;
                Log.i("SendLogToServer", "success");
                urlContent = IoUtils.post(requestUrl, body);
            } else {
                return "";
            }
        } catch (Exception e) {
            // ignore
        }

        return urlContent;
    }

    protected final String doInBackground(String... params) {
        return this.postLog(params);
    }

    protected final void onPostExecute(String result) {
        try {
            // Only a reply containing OK clears the stored log, so a failed upload keeps it for
            // the next mode-1 run.
            if (result.contains("OK") && logMode == 1 && FileCache.getInstance() != null) {
                FileCache.getInstance().remove("serverlog", "log");
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
