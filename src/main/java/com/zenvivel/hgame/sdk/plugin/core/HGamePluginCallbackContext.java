package com.zenvivel.hgame.sdk.plugin.core;

import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

/**
 * Carries one page call's callback id; results go to the JS callback named by the plugin. Until a name is set
 * there is no callback to reach, and results are dropped.
 */
public class HGamePluginCallbackContext {
    private final String callbackId;
    private final HGameWebView webView;
    /**
     * Mutable: the name set last before sendPluginResult is the one used.
     */
    private String callbackName;

    public HGamePluginCallbackContext(String callbackId, HGameWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void setCallbackName(String name) {
        this.callbackName = name;
    }

    public void sendPluginResult(HGamePluginResult pluginResult) {
        // Without this check the web view would get a null callback name.
        if (callbackName == null) {
            return;
        }
        webView.sendPluginResult(pluginResult, callbackName, callbackId);
    }
}
