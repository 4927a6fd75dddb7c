/*
 * Applies fixed X5 WebSettings values on top of the base settings class, and each change made here
 * is skipped if the wrapped settings object is null. The factory calls syncStaticSettings before
 * syncSettings, so storage, window, geolocation and viewport options are in place before
 * JavaScript is switched on.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.content.Context;

import com.zenvivel.hgame.sdk.browser.base.HGameBaseSettings;
import com.tencent.smtt.sdk.WebSettings;

/**
 * X5WebView，WebView:设置类
 */
public class HGameX5WebViewSettings extends HGameBaseSettings {

    private Context mContext;
    private WebSettings mWebViewSettings;

    public HGameX5WebViewSettings(WebSettings settings, Context context) {
        mWebViewSettings = settings;
        mContext = context;
    }

    @Override
    public void syncSettings() {
        super.syncSettings();
        if (mWebViewSettings != null){
            mWebViewSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void syncStaticSettings() {
        super.syncStaticSettings();
        if (mWebViewSettings != null){
            mWebViewSettings.setNeedInitialFocus(true);
            mWebViewSettings.setSupportMultipleWindows(true);
            mWebViewSettings.setAllowContentAccess(true);
            mWebViewSettings.setAppCacheEnabled(true);
            mWebViewSettings.setDatabaseEnabled(true);
            mWebViewSettings.setDomStorageEnabled(true);
            mWebViewSettings.setGeolocationEnabled(true);
            // getDir with mode 0 creates or reuses a private app directory named geolocation to
            // hold the geolocation permission database.
            mWebViewSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", 0).getPath());
            mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebViewSettings.setSaveFormData(true);
            // Wide viewport plus overview mode lets pages with a viewport meta tag size themselves
            // and zooms wider pages out to fit the screen.
            mWebViewSettings.setUseWideViewPort(true);
            mWebViewSettings.setLoadWithOverviewMode(true);
        }
    }

    @Override
    public void syncSharedSettings() {
        super.syncSharedSettings();
    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
    }
}
