/*
 * Builds one banner's view from its AdConfig, choosing by what the config holds: a video first,
 * then an HTML page, then the cached picture. The chosen content fills the frame and sends taps to
 * onClick, which does nothing until bindClickListener has supplied a filter. setTitle adds an
 * overlay label on first use. The playback callbacks only forward each event to the owner's log.
 */
package com.xxx.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikVideoController;
import com.xxx.device.FileCache;
import com.xxx.model.AdConfig;

/**
 * One banner on screen: its cached picture, its video (a VideoAdView) or its page, a title label
 * at the top left (the countdown), and taps that open the click URL when the filter allows it.
 * Its video's events go to the host's debug log.
 */
public final class AdBannerView extends FrameLayout implements View.OnClickListener, PlaybackCallback {
    /** Below 0 while the view is free, 0 while it is in use. */
    public int currentIndex = -1;
    /**
     * True only when the content is a VideoAdView; otherwise getVideoController returns null.
     */
    public boolean hasVideo;
    private final AdConfig banner;
    private QuabevikVideoController videoController;
    /**
     * Supplies the context that opens click URLs and the log; set by the constructor and
     * replaceable through setListener.
     */
    private QuabevikBannerAd owner;
    private UrlFilter urlFilter;
    private String clickParams;
    private TextView titleView;

    public AdBannerView(Context context, AdConfig banner, String cid, QuabevikBannerAd owner) {
        super(context);
        this.banner = banner;
        this.owner = owner;
        setContentDescription(banner.title);
        View content;
        // The order makes video win over a page, and a page over a picture, when a config holds
        // several.
        if (banner.video != null) {
            VideoAdView video = new VideoAdView(context, cid, banner.video, this,
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoController = video;
            hasVideo = true;
            content = video;
        } else if (banner.htmlUrl != null) {
            WebView page = new WebView(context);
            page.getSettings().setJavaScriptEnabled(true);
            page.setWebChromeClient(new DialogWebChromeClient());
            page.loadUrl(banner.htmlUrl);
            content = page;
        } else {
            CachedImageView image = new CachedImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The picture must already be in the slot's cache folder, where ResourceLoadTask
            // writes it; a missing or undecodable file leaves the view empty.
            image.setImageFile(FileCache.getInstance().getCachedPath(cid, banner.fileName));
            content = image;
        }
        // Taps on the content reach onClick whichever of the three kinds it is.
        content.setOnClickListener(this);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Taps ask the filter; the click URL gets the ad box's click parameters. */
    public void bindClickListener(UrlFilter filter, String params) {
        urlFilter = filter;
        clickParams = params;
    }

    /** The banner whose activity opens the click URL. */
    public void setListener(QuabevikBannerAd bannerAd) {
        owner = bannerAd;
    }

    public AdConfig getAdData() {
        return banner;
    }

    public QuabevikVideoController getVideoController() {
        return videoController;
    }

    /** Shows the text in the title label and returns the label. */
    public TextView setTitle(String title) {
        // The label is made once and reused; later calls only change its text and show it again.
        // 0x99000000 is black at about 60% opacity.
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(0x99000000);
            titleView.setPadding(8, 4, 8, 4);
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // Without a click URL or a bound filter, taps do nothing.
        if (banner.clickUrl == null || urlFilter == null) {
            return;
        }
        // Parameters join with & when the URL already has a query, else with ?: a click URL ending
        // in ?x=1 with params p=2 becomes ...?x=1&p=2, and one with no ? becomes ...?p=2.
        String url = TextUtils.isEmpty(clickParams) ? banner.clickUrl
                : banner.clickUrl + (banner.clickUrl.contains("?") ? "&" : "?") + clickParams;
        // The filter sees the full URL, parameters included, and both checks must pass: a blocked
        // URL stays closed even when allowed.
        if (!urlFilter.isBlocked(url) && urlFilter.isAllowed(url)) {
            // The view intent is started from the owner's current context, so the owner must have
            // one at the time of the tap.
            owner.getCurrentContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void onDownloaded() {
        log("downloaded");
    }

    @Override
    public void onLoadFail() {
        log("load failed");
    }

    @Override
    public void onPrepared() {
        log("prepared");
    }

    @Override
    public void onStart() {
        log("started");
    }

    @Override
    public void onPause() {
        log("paused");
    }

    @Override
    public void onResume() {
        log("resumed");
    }

    @Override
    public void onCompletion() {
        log("completed");
    }

    /**
     * Lines read "video <id> <event>"; nothing is logged when the owner has no log.
     */
    private void log(String event) {
        if (owner.mLog != null) {
            owner.mLog.log("video " + banner.getId() + " " + event);
        }
    }
}
