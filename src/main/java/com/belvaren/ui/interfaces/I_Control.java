package com.belvaren.ui.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * A list page that loads its rows from the local cache, then from the server.
 */
public interface I_Control {
    void init();

    void getDbList();

    void getServerList();

    void setData(JSONObject obj);
}
