/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): the share panel. show() lists
 * the platforms and the custom entries in a plain dialog; choosing a platform reports the share
 * as done to the callback, a custom entry runs its listener. Nothing is sent anywhere. With a
 * platform set, it shares to that one without the panel.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "SinaWeibo"};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "微博"};
    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> customLabels = new ArrayList<>();
    private final List<View.OnClickListener> customListeners = new ArrayList<>();
    private PlatformActionListener callback;
    private String platform;

    /**
     * The logo bitmap is dropped in this stub and only the label is listed; the real panel shows
     * it as the entry's icon.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabels.add(label);
        customListeners.add(listener);
    }

    /**
     * Empty in this stub; the real call picks the panel's look.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    /**
     * Empty in this stub; the real call chooses whether to share without the editing page.
     */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Empty in this stub; the real call makes authorization use the web page instead of the
     * platform's app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void show(final Context context) {
        if (platform != null) {
            share(context, platform);
            return;
        }
        final String[] items = new String[LABELS.length + customLabels.size()];
        System.arraycopy(LABELS, 0, items, 0, LABELS.length);
        for (int i = 0; i < customLabels.size(); i++) {
            items[LABELS.length + i] = customLabels.get(i);
        }
        new AlertDialog.Builder(context)
                .setTitle(String.valueOf(params.get("title")))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < PLATFORMS.length) {
                            share(context, PLATFORMS[which]);
                        } else {
                            customListeners.get(which - PLATFORMS.length).onClick(new View(context));
                        }
                    }
                })
                .show();
    }

    private void share(Context context, String name) {
        Platform target = ShareSDK.getPlatform(context, name);
        if (callback != null) {
            callback.onComplete(target, Platform.SHARE, new HashMap<>(params));
        }
    }
}
