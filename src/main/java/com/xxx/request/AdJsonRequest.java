/*
 * Runs as an AsyncTask. doInBackground builds the form from the public size fields, which must be
 * set before execute, posts it, and turns the reply into an AdBox. onPostExecute hands the result
 * to the banner on the UI thread. With useCache on, each fresh reply overwrites ad.json in the
 * slot's folder, and any failed request falls back to that file. An empty or unparsable reply
 * gives null rather than an exception.
 */
package com.xxx.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikManager;
import com.xxx.device.DeviceUtils;
import com.xxx.device.FileCache;
import com.xxx.model.AdBox;
import com.xxx.net.IoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the ad server for a slot's ad box, posting the sizes and the device; the reply is kept in
 * the slot's cache folder when useCache is on and read back from there when the server can't be
 * reached (unless the cache is disabled). The banner gets the box, or null, on the UI thread.
 */
public class AdJsonRequest extends AsyncTask<Void, Void, AdBox> {
    public int width;
    public int height;
    public int definitionHeight;
    public int screenDefinitionHeight;
    public boolean useCache;
    private int adType;
    private final Context context;
    private final String cid;
    private final String url;
    private final QuabevikBannerAd bannerAd;

    public AdJsonRequest(Context context, String cid, String url, QuabevikBannerAd bannerAd) {
        // Only the application context is kept, so the running task holds no activity.
        this.context = context.getApplicationContext();
        this.cid = cid;
        this.url = url;
        this.bannerAd = bannerAd;
    }

    /** 1 asks for a full-screen ad. */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    protected AdBox doInBackground(Void... params) {
        String json;
        try {
            // LinkedHashMap keeps the fields in this order in the posted body.
            Map<String, String> form = new LinkedHashMap<>();
            form.put("width", String.valueOf(width));
            form.put("height", String.valueOf(height));
            form.put("definitionHeight", String.valueOf(definitionHeight));
            form.put("screenDefinitionHeight", String.valueOf(screenDefinitionHeight));
            form.put("adtype", String.valueOf(adType));
            form.put("device", DeviceUtils.getDeviceId(context));
            form.put("net", String.valueOf(DeviceUtils.getNetworkType(context)));
            json = IoUtils.post(url, IoUtils.toQueryString(form));
            if (useCache) {
                FileCache.getInstance().write(cid, "ad.json", json);
            }
        } catch (Exception e) {
            DeviceUtils.log("ad request " + e.getMessage());
            // Any failed request lands here, including a network error or an error status. A
            // missing cache file reads as "", which the empty check below treats the same as null.
            json = useCache && !QuabevikManager.isDisableCache() ? FileCache.getInstance().read(cid, "ad.json") : null;
        }
        try {
            // fastjson reports parse errors as RuntimeExceptions, so a malformed reply or cache
            // file also gives null.
            return TextUtils.isEmpty(json) ? null : AdBox.parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdBox adBox) {
        bannerAd.onReceiveAd(adBox);
    }
}
