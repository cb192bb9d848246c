/*
 * Reads and writes the app's preferences through a singleton tied to the application instance. The
 * stored user is parsed from JSON once per instance and cached in memory. setUser updates both the
 * cache and the stored JSON. The play fields and the login cookie go straight to the preferences
 * on every call.
 */
package com.belvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.App;

/**
 * The app's settings in SharedPreferences. The user is read once and kept, so callers that
 * change the returned object change the one everyone sees.
 */
public class SPUtil {
    private static SPUtil instance;
    private final Context app;
    private final SharedPreferences sp;
    private UserBean user;

    private SPUtil(Context context) {
        app = context;
        sp = context.getSharedPreferences("elrevex", Context.MODE_PRIVATE);
        user = JSON.parseObject(sp.getString("user", null), UserBean.class);
    }

    public static synchronized SPUtil getInstance() {
        // A new instance is made when the application instance differs from the one held, and that
        // rereads the user from storage.
        if (instance == null || instance.app != App.getInstance()) {
            instance = new SPUtil(App.getInstance());
        }
        return instance;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        // The cache is updated before the asynchronous apply, so readers in this process see the
        // new user at once.
        this.user = user;
        // Putting a null string works like removing the key, so after a log-out no saved user
        // remains to be read back.
        sp.edit().putString("user", user == null ? null : JSON.toJSONString(user)).apply();
    }

    /** The channel, row and news item being read aloud ("" when none). */
    public String getPlayTid() {
        return sp.getString("play_tid", "");
    }

    public void setPlayTid(String tid) {
        sp.edit().putString("play_tid", tid).apply();
    }

    public String getPlayPosition() {
        return sp.getString("play_position", "");
    }

    public void setPlayPosition(String position) {
        sp.edit().putString("play_position", position).apply();
    }

    public String getPlayNid() {
        return sp.getString("play_nid", "");
    }

    public void setPlayNid(String nid) {
        sp.edit().putString("play_nid", nid).apply();
    }

    public void setLoginCookie(String cookie) {
        sp.edit().putString("login_cookie", cookie).apply();
    }
}
