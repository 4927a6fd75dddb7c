/*
 * Base class for plugins that the manager sends JavaScript calls to. A plugin is bound once to a
 * web view and an activity interface through privateInitialize. String arguments pass through the
 * execute and syncExecute overloads, which parse them into a JSONArray and wrap them as
 * HGamePluginArgs before they reach the overridable form. The lifecycle and activity hooks do
 * nothing by default, and onMessage and onPostResult return null so the manager moves on to the
 * next plugin.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

import org.json.JSONArray;
import org.json.JSONException;

public class HGamePlugin {
    public HGameWebView mWebView;
    public HGameInterface mActivityInterface;

    /**
     * This field is static, so every plugin shares one tag, and calling setTAG on any plugin
     * changes it for all of them.
     */
    public static String TAG = "HGamePlugin";

    /**
     * The method is final, so both fields are already assigned when the subclass initialize hook
     * runs, and pluginInitialize runs after initialize.
     */
    public final void privateInitialize(HGameWebView webView, HGameInterface activityInterface) {
        this.mWebView = webView;
        this.mActivityInterface = activityInterface;

        initialize(webView, activityInterface);
        pluginInitialize();
    }

    public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        // Malformed rawArgs makes the JSONArray constructor throw JSONException, and the manager
        // reports that as a JSON error.
        return execute(action, new JSONArray(rawArgs), callbackContext);
    }

    public boolean execute(String action, JSONArray args, HGamePluginCallbackContext callbackContext) throws JSONException {
        return execute(action, new HGamePluginArgs(args), callbackContext);
    }


    public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        return syncExecute(action, new JSONArray(rawArgs), callbackContext);
    }

    public Object syncExecute(String action, JSONArray args, HGamePluginCallbackContext callbackContext) throws JSONException {
        return syncExecute(action, new HGamePluginArgs(args), callbackContext);
    }

    /**
     * Returns null, as the overriding plugins do for an action they do not take, unless overridden.
     */
    public Object syncExecute(String action, HGamePluginArgs args, HGamePluginCallbackContext callbackContext) throws JSONException {
        return null;
    }

    public void setTAG(String tag){
        TAG = tag;
    }

    public boolean execute(String action, HGamePluginArgs args, HGamePluginCallbackContext callbackContext) throws JSONException {
        // Returning false marks the action as unknown, and the manager then sends INVALID_ACTION
        // to the callback.
        return false;
    }

    public void pluginInitialize() {
    }

    public void onPause(boolean multitasking) {
    }


    public void onResume(boolean multitasking) {
    }

    public void onReset() {
    }

    public void onDestroy() {
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public Object onPostResult(String id, HGamePluginResult result) {
        return null;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void initialize(HGameWebView webView, HGameInterface activityInterface) {
    }
}
