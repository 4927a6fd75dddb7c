/*
 * Holds the activity and builds a user-agent string from SDK settings and the network type; the
 * view-creation methods return null at this level.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.util.CommonUtils;

public class HGameBaseFactory {
    protected final Activity mContext;

    public HGameBaseFactory(Activity ctx) {
        this.mContext = ctx;
    }

    public enum HGameCoreType {
        SYSTEM_WEB_VIEW,
        XWALK_WEB_VIEW,
        X5_WEB_VIEW
    }

    public HGameWebView createWebView(HGameCoreType coreType, boolean openSingleTask) {
        return null;
    }

    public HGameWebView createSubView(HGameCoreType coreType) {
        return null;
    }

    /**
     * Uses a fixed Crosswalk-style UA when originUA is null or empty, then appends SDK values. For
     * example, version "1.0", app id "A" and game id "G" give "<base> HGAME/1.0 (<core type>, A, G
     * ) NetType/<network type>". A null version or id is appended as the text "null".
     */
    public String getCustomUserAgent(String originUA) {
        String tempUA = originUA;
        if (TextUtils.isEmpty(originUA)) {
            tempUA = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.14 Mobile Crosswalk/3.32.53.0 Mobile Safari/537.36";
        }
        return new StringBuilder(tempUA).append(" HGAME").append("/").append(HGameSDKAndroid.gethGameMicroClientVersion())
                .append(" (").append(HGameSDKAndroid.gethGameMicroClientCoreType()).append(", ")
                .append(HGameSDKAndroid.gethGameMicroClientAppId())
                .append(", ").append(HGameSDKAndroid.gethGameMicroClientGameId())
                .append(" )").append(" NetType/").append(CommonUtils.getNetworkType(this.mContext)).toString();
    }

    private String replaceQQBrowserAgent(String originUA, String str) {
        return originUA.replaceAll("MQQBrowser/", str);
    }
}
