/*
 * Stand-in for the share and sign-in SDK (a service, not rebuilt): a platform to share to or sign
 * in with. authorize() asks in a plain dialog; agreeing signs in this device's test account of
 * the platform, and nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int SHARE = 9;
    private final Context context;
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        new AlertDialog.Builder(context)
                .setTitle("使用" + name + "账号登录")
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        db = new PlatformDb(name, name.toLowerCase() + "-user");
                        listener.onComplete(Platform.this, ACTION_AUTHORIZING, new java.util.HashMap<String, Object>());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                    }
                })
                .show();
    }
}
