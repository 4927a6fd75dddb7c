/*
 * Handles navigation and resource requests for the X5 view. shouldOverrideUrlLoading tries, in
 * order: handing the URL to another app via UrlHandler, reloading http and https links with a
 * Referer header, opening three app schemes through ACTION_VIEW intents, and finally the
 * delegate's own rule. Both shouldInterceptRequest overloads let a shared cache interceptor answer
 * requests.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.browser.base.HGameWebViewDelegate;
import com.zenvivel.hgame.sdk.browser.utils.UrlHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class HGameX5WebViewClient extends WebViewClient {

    public static final String ASSETS_PREFIX = "res";
    private HGameWebViewDelegate mWebViewDelegate;

    public HGameX5WebViewClient(HGameWebViewDelegate webViewDelegate) {
        mWebViewDelegate = webViewDelegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        Log.e("TEST","url:" + url);
        //检查是否需要拦截处理
        if (UrlHandler.shouldOverrideUrlLoading(mWebViewDelegate.getActivity(),url)){
            return true;
        }

        // Web links are loaded by the client itself so that each carries the current page as
        // Referer; returning true stops the engine from also loading the URL without that header.
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))){
            Map<String,String> theHeader = new HashMap<>();
            theHeader.put("Referer",webView.getUrl());
            webView.loadUrl(url, theHeader);
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("weixin://")){
            // A failure to start the activity, such as no app for the scheme, is swallowed and the
            // URL still counts as handled, so the view does not try to load it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebViewDelegate.getActivity().startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("mqqopensdkapi://")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // These two schemes are started for a result with fixed request codes, so the
                // reply comes back to the activity's onActivityResult.
                mWebViewDelegate.getActivity().startActivityForResult(intent, 10001);
            } catch (Exception e) {

            }
            return true;
        }
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("wtloginmqq://")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                mWebViewDelegate.getActivity().startActivityForResult(intent, 10002);
            } catch (Exception e) {

            }
            return true;
        }
        // Anything else, including an empty URL, goes to the delegate, which for HGameX5WebView
        // loads it in place.
        return mWebViewDelegate.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewDelegate.onPageStarted(url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The URL-only overload passes the string straight to the cache interceptor singleton and
        // adapts its response to the X5 response type.
        return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance()
                .interceptRequest(url));
    }

    @RequiresApi(api = 21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return WebResourceResponseAdapter
                .adapter(WebViewCacheInterceptorInst.getInstance()
                        .interceptRequest(WebResourceRequestAdapter.adapter(request)));
    }
}
