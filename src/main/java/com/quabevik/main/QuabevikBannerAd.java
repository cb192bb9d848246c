/*
 * Links the banner's stages. loadAd runs the request handler at once, and the answer arrives in
 * onReceiveAd. initBannerVew then stops the old rotation and heartbeat, loads pictures on a thread
 * of their own and builds a new BannerRefreshThread. putLogToShowTimeHashMap adds 200 ms per
 * rotation step while handleMessage drains the map into the pending server log; the two may run on
 * different threads, so both lock the map. Many fields are package-visible because the helper
 * handlers and tasks read and write them directly. The expected order is constructor, listener,
 * then loadAd.
 */
package com.quabevik.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xxx.banner.AdBannerView;
import com.xxx.banner.UrlFilter;
import com.xxx.device.DeviceInfo;
import com.xxx.device.DeviceUtils;
import com.xxx.device.FileCache;
import com.xxx.model.AdBox;
import com.xxx.model.AdConfig;
import com.xxx.model.Solution;
import com.xxx.request.AdJsonRequest;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The SDK's banner. A host app puts it in an activity's layout, sets its listener and calls
 * loadAd with the ad server's address. It asks for the slot's ad box, loads its pictures, then
 * shows its banners in turn (an ordered pre-roll first, with a countdown and, when allowed, a skip
 * label), with a close button when the box asks for one; taps open the click URL when the host's
 * listener allows, and the host controls video banners through getVideoController(). Show times
 * are logged and uploaded, and the cache is cleaned once a week.
 */
public class QuabevikBannerAd extends FrameLayout implements View.OnClickListener, Handler.Callback {
    /**
     * Base address of the ad server, shared by every banner because it is static. getUrlAddress
     * appends to it, so it must hold a value before that method runs.
     */
    static String URL;
    static int TestLogSendCount;

    public QuabevikAdListener listener;
    public QuabevikLoadOverListener loadover;
    public QuabevikLogListener mLog;
    public QuabevikOrderedAdListener mOrderedAdListener;
    /** Told when an ordered ad ends early: skipped, or the ordered listener answered 2. */
    public Handler releaseHandle = new PassthroughHandler();
    /** Told on each rotation step while the banner shows whole. */
    public Handler mVisiblilityPercentsCallback;
    /** Waits for the pictures before the first banner shows. */
    public boolean preload = true;
    public boolean isfullAd;
    public boolean mUseCache = true;
    public boolean isManualImpression;
    public boolean isCheckVideoShow = true;
    public boolean mAutoPause = true;
    public boolean needResetVideoLoop;

    AdJsonRequest requestJSON;
    AdBox mAdbox;
    AdConfig bannerFull;
    /**
     * Replaced with a fresh queue for each box by initBannerVew.
     */
    Deque<AdConfig> bannerList = new ArrayDeque<>();
    HashMap<String, AdBannerView> bannerViewHash = new HashMap<>();
    UrlFilter bannerOnClickListener = new ClickCallbackAdapter(this);
    TextView countDownView;
    Map<String, String> postParams = new HashMap<>();
    Handler mHandler = new Handler(this);
    final String mCID;
    int mSize;
    int mWidth;
    int mHeight;
    int bannerDefinitionHeight;
    int screenDefinitionHeight;
    long delayTime;
    long intval;
    int playCount;
    int solutionIndex;
    int curBannerCount;
    int impressionStatus;
    boolean canPV;
    boolean isInit;
    boolean isFocused;
    boolean isReadyCallback;
    boolean isAttachedFromWindow;
    private final Activity context;
    /**
     * Each of these three handlers is given this banner and acts on its fields. loadAd runs
     * requestHandler synchronously; the other two run from messages sent to them.
     */
    private final Handler requestHandler = new AdRequestHandler(this);
    private final Handler initHandler = new BannerInitHandler(this);
    private final Handler closeHandler = new CloseButtonHandler(this);
    /**
     * Maps a banner id to the milliseconds it has been shown since the last drain. Every access is
     * locked because putLogToShowTimeHashMap and handleMessage may run on different threads.
     */
    private final Map<Integer, Long> showTimeHashMap = new HashMap<>();
    private BannerRefreshThread rotation;
    private Timer timer;
    private TextView closeButton;

    /** A banner for ad slot cid of the given size class; width and height may be 0 (unknown). */
    public QuabevikBannerAd(Activity context, String cid, int size, int width, int height) {
        super(context);
        this.context = context;
        mCID = cid;
        mSize = size;
        mWidth = width;
        mHeight = height;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // This is a static field, so the last banner built sets the screen height for all banners.
        DeviceInfo.screenHeight = metrics.heightPixels;
        bannerDefinitionHeight = DeviceUtils.dipToPx(context, 50);
        screenDefinitionHeight = metrics.heightPixels;
        // FileCache is set up here, before solutionLog, handleMessage and the tasks use
        // FileCache.getInstance().
        FileCache.init(context);
        postParams.put("cid", cid);
    }

    /** Asks the ad server at url for this slot's ad; the handler builds the request, which then runs. */
    public void loadAd(String url) {
        // requestJSON is cleared first so that, if the handler builds no request this time, an
        // earlier request is not run again. Unlike sending a message, dispatchMessage calls the
        // handler on this thread before returning, so requestJSON is already set when it is
        // checked.
        requestJSON = null;
        requestHandler.dispatchMessage(requestHandler.obtainMessage(0, url));
        if (requestJSON != null) {
            requestJSON.execute();
        }
    }

    /** Controls the video of the banner showing. */
    public QuabevikVideoController getVideoController() {
        BannerVideoController controller = new BannerVideoController(this);
        controller.init();
        return controller;
    }

    /** Ends the ad: stops the rotation and takes the banner out of its parent. */
    public void destroy() {
        if (rotation != null) {
            rotation.stop();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Plays a banner's video full screen from positionMs; mode 0 (play once) is the only one used. */
    public static void openMediaplayer(Context context, String cacheDir, String videoUrl, String fileName, int mode,
                                       int positionMs) {
        Intent intent = new Intent(context, QuabevikMediaPlayer.class);
        intent.putExtra("cacheDir", cacheDir);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("position", positionMs);
        context.startActivity(intent);
    }

    /** The ad server's box, or null when none could be had; the request calls this on the UI thread. */
    public void onReceiveAd(AdBox adBox) {
        // A null box only tells the listener, with code 501, and leaves mAdbox and the current ad
        // untouched.
        if (adBox == null) {
            if (listener != null) {
                listener.onReceiveFailed(this, 501);
            }
            return;
        }
        mAdbox = adBox;
        new CacheCleanupTask(this).execute();
        // a log left from an earlier run goes first
        new LogUploadTask(this, 1).execute(new String[0]);
        initHandler.sendEmptyMessage(0);
    }

    public Context getCurrentContext() {
        return context;
    }

    String getUrlAddress(String cid, int size, int width, int height) {
        // Joins with "&" when URL already has a query, otherwise with "?". For example, cid "7",
        // size 2, width 320 and height 50 append "cid=7&size=2&w=320&h=50".
        return URL + (URL.contains("?") ? "&" : "?") + "cid=" + cid + "&size=" + size + "&w=" + width + "&h=" + height;
    }

    /**
     * Starts a box, in place of an earlier one: its pictures load while the rotation waits for them
     * (with preload on).
     */
    void initBannerVew(AdBox adBox) {
        // The old rotation and heartbeat stop before anything new starts. The old views are
        // cleared by a posted task, which runs later on the UI thread.
        if (rotation != null) {
            rotation.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        post(new ClearViewsTask(this));
        // A new deque copied from the box's list, so polling it leaves adBox's list as it was.
        bannerList = new ArrayDeque<>(adBox.getBanners());
        List<AdConfig> banners = new ArrayList<>(adBox.getBanners());
        // Pictures are fetched for every banner the box might show: its own, each solution's, and
        // the default. The default may be null and is filtered out below.
        for (Solution solution : adBox.getSolutions()) {
            banners.addAll(solution.getBanners());
        }
        banners.add(adBox.getDefaultBanner());
        List<AdConfig> images = new ArrayList<>();
        ArrayList<String> pending = new ArrayList<>();
        // A banner counts only when it exists and has an image URL; pending holds those banners'
        // file names for LoadStateHandler.
        for (AdConfig banner : banners) {
            if (banner != null && banner.imageUrl != null) {
                images.add(banner);
                pending.add(banner.fileName);
            }
        }
        SharedPreferences lengths = context.getSharedPreferences("adfileLenght", Context.MODE_PRIVATE);
        LoadStateHandler loadState = new LoadStateHandler(this, lengths, pending);
        // With nothing to load, no thread is started and message 1 goes straight to the load-state
        // handler.
        if (pending.isEmpty()) {
            loadState.sendEmptyMessage(1);
        } else {
            new Thread(new ResourceLoadTask(this, adBox, images, lengths, loadState)).start();
        }
        if (adBox.closeButton) {
            closeHandler.sendEmptyMessage(0);
        }
        if (adBox.logInterval > 0) {
            timer = new Timer();
            // logInterval is in seconds and is multiplied as a long. A value of 30 gives a first
            // beat after 30000 ms and then one every 30000 ms; 0 or less means no heartbeat.
            timer.schedule(new HeartbeatTimerTask(this), adBox.logInterval * 1000L, adBox.logInterval * 1000L);
        }
        // Built last, once this box's queue, loading and timer are in place.
        rotation = new BannerRefreshThread(this, adBox);
    }

    View getCurrentView() {
        // Walks from the last child, which is drawn on top, and returns the first banner view with
        // a non-negative currentIndex. Returns null when no child has one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof AdBannerView && ((AdBannerView) child).currentIndex >= 0) {
                return child;
            }
        }
        return null;
    }

    /** The part of the banner on screen, in percent. */
    int getVisiblilityPercents() {
        Rect rect = new Rect();
        if (getWidth() == 0 || getHeight() == 0 || !getGlobalVisibleRect(rect)) {
            return 0;
        }
        // Divides the visible area by the full area. A 300 by 100 banner with 150 by 100 on screen
        // gives 15000 * 100 / 30000 = 50, and integer division rounds down. A zero size or nothing
        // on screen returns 0 before any division.
        return rect.width() * rect.height() * 100 / (getWidth() * getHeight());
    }

    boolean isApplicationBroughtToBackground() {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // Counts as background only when this app's process is found and is not in the foreground.
        // A null list, or no matching process, counts as foreground.
        for (int i = 0; processes != null && i < processes.size(); i++) {
            if (processes.get(i).processName.equals(context.getPackageName())) {
                return processes.get(i).importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    boolean isScreenOn() {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // stop() interrupts: the loop ends at its next check
        }
    }

    /** One rotation step (200 ms) more of this banner's show time. */
    void putLogToShowTimeHashMap(AdConfig banner) {
        synchronized (showTimeHashMap) {
            Long shown = showTimeHashMap.get(banner.getId());
            // A banner's first step starts from 0, so three steps give 600.
            showTimeHashMap.put(banner.getId(), (shown == null ? 0L : shown) + 200L);
        }
    }

    /** Keeps the solution's total impressions for the next run. */
    void solutionLog(Solution solution) {
        FileCache.getInstance().write(mCID, "solutionlog_" + solution.getId(), String.valueOf(solution.totalImpressions));
    }

    void addCloseButton() {
        post(new CloseButtonRetryTask(this, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT)));
    }

    void addCloseButtonToView(AdBannerView view, FrameLayout.LayoutParams params) {
        // A single close button is made once and reused. When it moves to a new banner view, it is
        // first removed from its old parent, since a view that has a parent can't be added again.
        if (closeButton == null) {
            closeButton = new TextView(context);
            closeButton.setText("关闭");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setBackgroundColor(0x99000000);
            closeButton.setPadding(8, 4, 8, 4);
            closeButton.setOnClickListener(this);
        } else if (closeButton.getParent() != null) {
            ((ViewGroup) closeButton.getParent()).removeView(closeButton);
        }
        view.addView(closeButton, params);
    }

    /** The close button and the skip label end the ad; skipping also tells releaseHandle. */
    @Override
    public void onClick(View v) {
        if (v == countDownView) {
            // The skip label sends releaseHandle an empty message before the ad is torn down.
            releaseHandle.obtainMessage().sendToTarget();
        }
        destroy();
    }

    /** The heartbeat: the show times so far join the pending log, which is then uploaded. */
    @Override
    public boolean handleMessage(Message msg) {
        StringBuilder log = new StringBuilder();
        synchronized (showTimeHashMap) {
            for (Map.Entry<Integer, Long> shown : showTimeHashMap.entrySet()) {
                // Entries are joined as "id:ms" with commas, in the map's iteration order, for
                // example "3:600,5:200". The map is then cleared so each step is logged only once.
                log.append(log.length() == 0 ? "" : ",").append(shown.getKey()).append(':').append(shown.getValue());
            }
            showTimeHashMap.clear();
        }
        if (log.length() > 0) {
            String pending = FileCache.getInstance().read("serverlog", "log");
            // An empty pending log starts with "log="; otherwise the new entries follow a comma.
            // For example, pending "log=3:600" plus "3:400" gives "log=3:600,3:400". An empty
            // drain writes and uploads nothing.
            FileCache.getInstance().write("serverlog", "log", (pending.isEmpty() ? "log=" : pending + ",") + log);
            new LogUploadTask(this, 1).execute(new String[0]);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedFromWindow = true;
    }

    /** Gone from the window: the rotation ends by itself; the heartbeat stops after a last beat. */
    @Override
    protected void onDetachedFromWindow() {
        isAttachedFromWindow = false;
        // The timer is cancelled first so no further beat follows. The message then drains the
        // last show times through handleMessage on mHandler's thread.
        if (timer != null) {
            timer.cancel();
        }
        mHandler.sendEmptyMessage(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        isFocused = hasWindowFocus;
    }
}
