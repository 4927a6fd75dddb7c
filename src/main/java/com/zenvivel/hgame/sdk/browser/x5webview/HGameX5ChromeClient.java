package com.zenvivel.hgame.sdk.browser.x5webview;

import android.graphics.Bitmap;
import android.os.Message;

import com.zenvivel.hgame.sdk.browser.base.HGameWebViewDelegate;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Hands the X5 core's page events to the web view delegate. A JS dialog, console message or new
 * window that the delegate does not take (returns false) gets the X5 default.
 */
public class HGameX5ChromeClient extends WebChromeClient {

    private HGameWebViewDelegate mWebViewDelegate;

    public HGameX5ChromeClient(HGameWebViewDelegate webViewDelegate) {
        mWebViewDelegate = webViewDelegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mWebViewDelegate.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mWebViewDelegate.onReceivedTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        mWebViewDelegate.onReceivedIcon(icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mWebViewDelegate.onJsAlert(url, message, result)
                || super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mWebViewDelegate.onJsConfirm(url, message, null, result)
                || super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        return mWebViewDelegate.onJsPrompt(url, message, defaultValue, result)
                || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mWebViewDelegate.onConsoleMessage(consoleMessage)
                || super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        return mWebViewDelegate.onCreateWindow(isDialog, isUserGesture, resultMsg)
                || super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        mWebViewDelegate.onCloseWindow();
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (!mWebViewDelegate.onRequestFocus()) {
            super.onRequestFocus(view);
        }
    }
}
