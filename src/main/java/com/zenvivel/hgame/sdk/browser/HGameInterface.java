/*
 * Contract a web view uses to reach its host: the activity, message and result delivery, reload
 * and app close.
 */
package com.zenvivel.hgame.sdk.browser;

import android.app.Activity;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public interface HGameInterface {
    Activity getActivity();

    Object onMessage(String id, Object data);

    void onPostResult(String id, HGamePluginResult pluginResult);

    void onReload();

    void onCloseApp();

    public static final String ACTION_CLOSE_APP = "close_app";

}
