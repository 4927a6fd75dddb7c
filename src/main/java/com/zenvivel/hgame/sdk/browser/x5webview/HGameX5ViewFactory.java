/*
 * Builds the X5-based game web view and configures it. createWebView returns a view only for the
 * X5 core type and null otherwise. initX5WebViewSettings then hides scroll bars and fading edges,
 * applies the custom user agent, syncs the static and dynamic settings, and attaches chrome and
 * page clients that call back into the same view.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.app.Activity;
import android.os.Build;

import com.zenvivel.hgame.sdk.BuildConfig;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.tencent.smtt.sdk.WebView;

public class HGameX5ViewFactory extends HGameBaseFactory{

    private static final String TAG = "HGameX5ViewFactory";

    public HGameX5ViewFactory(Activity context) {
        super(context);
    }

    @Override
    public HGameWebView createWebView(HGameCoreType type,boolean immersive) {
        if (type == HGameCoreType.X5_WEB_VIEW){
            HGameX5WebView x5View = new HGameX5WebView(mContext,immersive);
            initX5WebViewSettings(x5View);
            return x5View;
        }
        return null;
    }

    @Override
    public HGameWebView createSubView(HGameCoreType type) {
        return super.createSubView(type);
    }

    @Override
    public String getCustomUserAgent(String defaultUA) {
        return super.getCustomUserAgent(defaultUA);
    }

    private void initX5WebViewSettings(HGameX5WebView x5View){
        WebView x5WebView = x5View.getWebView();
        if(x5WebView != null){
            x5WebView.setScrollbarFadingEnabled(false);
            x5WebView.setVerticalScrollBarEnabled(false);
            x5WebView.setHorizontalFadingEdgeEnabled(false);
            x5WebView.setVerticalFadingEdgeEnabled(false);
            x5WebView.setHorizontalScrollBarEnabled(false);

            HGameX5WebViewSettings settings = new HGameX5WebViewSettings(x5WebView.getSettings(),mContext);
            // The user agent is derived from the engine's default string, so getCustomUserAgent,
            // which subclasses may override, receives the original value before it is replaced.
            String defaultUA = x5WebView.getSettings().getUserAgentString();
            String customUA = getCustomUserAgent(defaultUA);
            x5WebView.getSettings().setUserAgent(customUA);
            settings.syncStaticSettings();
            settings.syncSettings();

            // Remote debugging of page contents follows the build's DEBUG flag, and the call is
            // made only from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
            }
            //客户端设置
            HGameX5ChromeClient x5ChromeClient = new HGameX5ChromeClient(x5View);
            HGameX5WebViewClient x5WebViewClient = new HGameX5WebViewClient(x5View);
            x5WebView.setWebChromeClient(x5ChromeClient);
            x5WebView.setWebViewClient(x5WebViewClient);
        }
    }

}
