/*
 * Abstract base for a view that loads game pages. It tracks load state (progress, an in-load flag,
 * and a PageState with url, title and favicon) from the page callbacks. initPlugins builds a
 * plugin manager and a JS bridge. Lifecycle, activity-result, intent and post-result calls are
 * passed on to that manager, and they do nothing before initPlugins has run. A cache clear is sent
 * as a Handler message, which the handler decodes before calling the subclass's
 * onHandleClearCache; most other browser callbacks here are empty or return false.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.utils.UrlHandler;
import com.zenvivel.hgame.sdk.plugin.core.HGameBridge;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginManager;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.core.NativeToJsMessageQueue;
import com.zenvivel.hgame.sdk.plugin.ext.info.PageInfo;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.List;
import java.util.Map;

public abstract class HGameWebView implements HGameWebViewDelegate {
    protected static final LinearLayout.LayoutParams COVER_SCREEN_PARAMS =
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Progress value set when a load starts, in loadUrl or onPageStarted; getLoadProgress reports
     * 100 whenever no load is in progress.
     */
    private static final int INITIAL_PROGRESS = 5;
    private static final int FINISH_PROGRESS = 100;
    /**
     * arg1 codes for a CLEAR_WEBVIEW_CACHE message; handleMessage maps 1 to reload and 2 to close
     * app, and treats any other value, including 0, as neither.
     */
    private static final int CLEAR_CACHE_WITH_NORMAL = 0;
    private static final int CLEAR_CACHE_WITH_RELOAD_WEBVIEW = 1;
    private static final int CLEAR_CACHE_WITH_CLOSE_APP = 2;
    private static final int CLEAR_WEBVIEW_CACHE = 4;
    protected static final String JAVASCRIPT_OBJECT_NAME = "AppExt";

    // PageState Object
    public static class PageState {
        public String mUrl;
        public String mOriginalUrl;
        public String mTitle;
        public Bitmap mFavicon;

        /**
         * Empty page state: blank url and original url, a fixed default title, and a null favicon.
         */
        PageState(Context ctx) {
            mUrl = "";
            mOriginalUrl = "";
            mTitle = "新建标签";
        }

        /**
         * The title is left null here; getTitle turns that into a loading string while a load is
         * in progress.
         */
        PageState(Context ctx, String url, Bitmap favicon) {
            mUrl = url;
            mOriginalUrl = url;
            mFavicon = favicon;
        }

    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds this view. clearCache posts here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == CLEAR_WEBVIEW_CACHE) {
                // For code 0 both flags are false, so a plain clear neither reloads nor closes.
                boolean reloadWebView = (msg.arg1 == CLEAR_CACHE_WITH_RELOAD_WEBVIEW);
                boolean closeApp = (msg.arg1 == CLEAR_CACHE_WITH_CLOSE_APP);
                onHandleClearCache(reloadWebView, closeApp);
            }
        }
    };

    public abstract void onHandleClearCache(boolean reloadWebView, final boolean closeApp);

    protected LinearLayout mMainContentView;
    /**
     * True from the start of a load until onProgressChanged reports exactly 100; while it is true,
     * getLoadProgress returns the stored progress.
     */
    protected boolean mInPageLoad;
    protected int mPageLoadProgress;
    protected PageState mCurrentState;
    protected boolean mCloseOnBack;

    protected long mLoadStartTime;

    private boolean mDisableOverrideUrlLoading;

    protected HGameInterface mActivityInterface;
    protected Activity mContext;

    /**
     * Created by initPlugins; sendPluginResult uses it directly, so initPlugins must run before
     * any result is sent.
     */
    protected HGameBridge mBridge;

    /**
     * Null until initPlugins runs; each forwarding method checks it, so calls made earlier are
     * ignored.
     */
    public HGamePluginManager mPluginManager;
    private PageInfo mCurrentPageInfo;
    private UrlHandler mUrlHandler;


    public HGameWebView(Activity ctx, boolean openSingleTask) {
        mContext = ctx;
        initBaseUi(false);
    }

    /**
     * Puts the result on the bridge's native-to-JS queue, together with the given callback id and
     * random value.
     */
    public void sendPluginResult(HGamePluginResult pluginResult, String callbackId, String random) {
        mBridge.getMessageQueue().addPluginResult(pluginResult, callbackId, random);
    }

    private void initBaseUi(boolean openSingleTask) {

        mMainContentView = new LinearLayout(mContext);
        mMainContentView.setLayoutParams(COVER_SCREEN_PARAMS);
        mMainContentView.setOrientation(LinearLayout.VERTICAL);

    }

    public LinearLayout getMainContentView() {
        return mMainContentView;
    }

    public int getLoadProgress() {
        if (mInPageLoad) {
            return mPageLoadProgress;
        } else {
            return FINISH_PROGRESS;
        }
    }

    public boolean inPageLoad() {
        return mInPageLoad;
    }

    /**
     * Records state only when isWebViewInitComplete returns true, which never happens at this
     * level. When a subclass overrides that check, this resets progress to 5 and creates a
     * PageState with no favicon.
     */
    public void loadUrl(String url, Map<String, String> map) {
        if (isWebViewInitComplete()) {
            mPageLoadProgress = INITIAL_PROGRESS;
            mInPageLoad = true;
            mCurrentState = new PageState(mContext, url, null);
        }
    }

    public boolean isWebViewInitComplete() {
        return false;
    }

    public void destroy() {
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }

    }

    public void resume() {
        if (mPluginManager != null) {
            mPluginManager.onResume(true);
        }
    }

    public void pause() {
        if (mPluginManager != null) {
            mPluginManager.onPause(true);
        }
    }

    /**
     * Message.obtain leaves arg1 at 0, so clearCache(false) sends code 0 (plain clear) and
     * clearCache(true) sends code 1 (reload); this method never produces code 2. Sending through
     * the handler runs the clear on a later turn of its looper rather than inline.
     */
    public void clearCache(boolean reloadWebView) {
        Message msg = Message.obtain(mHandler, CLEAR_WEBVIEW_CACHE);
        if (reloadWebView) {
            msg.arg1 = CLEAR_CACHE_WITH_RELOAD_WEBVIEW;
        }
        mHandler.sendMessage(msg);
    }

    public void onPostResult(String id, HGamePluginResult pluginResult) {
        if (mPluginManager != null) {
            mPluginManager.onPostResult(id, pluginResult);
        }
    }

    /** Set whether this page closes when the user presses the Back button
     * @param closeOnBack true if this page should close on the Back button
     */
    public void setCloseOnBack(boolean closeOnBack) {
        mCloseOnBack = closeOnBack;
    }

    /** Return whether this page closes when the user presses the Back button
     * @return True if this page should close on the Back button
     */
    public boolean isCloseOnBack() {
        return mCloseOnBack;
    }

    public void loadUrl(String url) {

    }

    public void goBack() {

    }

    public void goForward() {

    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    /** return current page url */
    public String getUrl() {
        // mCurrentState is set by loadUrl (once init is complete) or by onPageStarted; this method
        // and the accessors below need one of those to have run first.
        return mCurrentState.mUrl;
    }

    /** return current page original url */
    public String getOriginalUrl() {
        // Falls back to the current url when the original url is null; both PageState constructors
        // set the two to the same value.
        return mCurrentState.mOriginalUrl == null ? getUrl(): mCurrentState.mOriginalUrl;
    }

    /** return current web page title or a loading string */
    public String getTitle() {
        // For example, during a load with no title yet this returns "加载中"; after the load ends
        // with still no title, it returns null.
        return (mCurrentState.mTitle == null && mInPageLoad)
                ? "加载中"
                : mCurrentState.mTitle;
    }

    /** return current page favicon */
    public Bitmap getFavicon() {
        return mCurrentState.mFavicon;
    }

    protected void syncCurrentState() {

    }

    /**
     * Starts a new load: progress goes to 5, a new PageState is made from the url and favicon, and
     * the start time is taken from uptimeMillis. It then sends "cleanPageInfo" to the plugins,
     * which is ignored before initPlugins.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        mInPageLoad = true;
        mPageLoadProgress = INITIAL_PROGRESS;
        mCurrentState = new PageState(mContext, url, favicon);
        mLoadStartTime = SystemClock.uptimeMillis();


        postMessage("cleanPageInfo", null);
    }

    @Override
    public void onPageFinished(String url) {
        // Clears the override-disable flag at the end of each page load, then calls
        // syncCurrentState, which is empty here.
        mDisableOverrideUrlLoading = false;
        syncCurrentState();
    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Only exactly 100 ends the load; any other value is stored as given. For example, 80
        // keeps mInPageLoad true, and getLoadProgress then returns 80.
        mPageLoadProgress = newProgress;
        if (mPageLoadProgress == FINISH_PROGRESS) {
            mInPageLoad = false;
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
    }

    @Override
    public void onReceivedError(int errorCode, String description,
                                String failingUrl) {

    }

    @Override
    public void onCloseWindow() {

    }

    @Override
    public boolean onRequestFocus() {

        return false;
    }


    /**
     * The manager is built first because the bridge wraps it; exposeJsInterface runs last, so the
     * subclass sees a bridge that already exists.
     */
    public void initPlugins(HGameInterface mainInterface, List<HGamePluginEntry> entries) {
        mActivityInterface = mainInterface;
        mPluginManager = new HGamePluginManager(this, mActivityInterface, entries);
        mBridge = new HGameBridge(mPluginManager, new NativeToJsMessageQueue(mActivityInterface, this));

        exposeJsInterface();
    }

    public abstract void exposeJsInterface();

    /**
     * Returns the plugin manager's answer, or null before initPlugins.
     */
    public Object postMessage(String id, Object data) {
        if (mPluginManager != null) {
            return mPluginManager.postMessage(id, data);
        }
        return null;
    }

    public void onReload() {

    }

    public Activity getActivity() {
        return mContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Forward a new intent to the plugins.
     */
    public void onNewIntent(Intent intent) {
        if (mPluginManager != null) {
            mPluginManager.onNewIntent(intent);
        }
    }

    public void createWindow(boolean b, Message msg) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }


    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    public boolean onJsAlert(String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(String url, String message, String defaultValue,
                              JsPromptResult result) {
        return false;
    }

    public boolean onCreateWindow(boolean dialog, boolean userGesture,
                                  Message resultMsg) {
        return false;
    }

    public void onStopLoading() {

    }
}
