package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * What the web view and chrome clients of a core report to the game's web view.
 */
public interface HGameWebViewDelegate {
    void initWebView();

    Activity getActivity();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onReceivedIcon(Bitmap icon);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onCloseWindow();

    boolean onRequestFocus();

    boolean shouldOverrideUrlLoading(String url);

    boolean onJsAlert(String url, String message, JsResult result);

    boolean onJsConfirm(String url, String message, String defaultValue, JsResult result);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onCreateWindow(boolean dialog, boolean userGesture, Message resultMsg);
}
