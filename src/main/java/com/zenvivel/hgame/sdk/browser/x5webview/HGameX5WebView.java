/*
 * Wraps one X5 WebView inside the base game view's content container and forwards navigation,
 * lifecycle, state and cache-clearing calls to it. The constructor runs initWebView, which creates
 * the engine view and sets isInitialized. Most forwarding methods check isWebViewInitComplete
 * first and call the base implementation before the engine one. onHandleClearCache wipes the
 * cache, cookies, form data and on-disk databases and directories, and can then reload the page or
 * shut the app down through the activity interface.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.File;
import java.util.Map;

public class HGameX5WebView extends HGameWebView {

    public static final String TAG = "HGameX5WebView";
    private static final String APP_CACHE_DIRNAME = "/webcache";

    private WebView mX5WebView;
    /**
     * Set only at the end of initWebView; together with a non-null view it is the readiness test
     * used by the navigation and lifecycle methods.
     */
    private boolean isInitialized = false;

    public HGameX5WebView(Activity context, boolean immersive) {
        super(context, immersive);
        initWebView();
    }

    @Override
    public void initWebView() {
        mX5WebView = new WebView(mContext);
        mX5WebView.setLayoutParams(COVER_SCREEN_PARAMS);
        // The engine view fills the container supplied by the base class, so the base constructor
        // must already have created mMainContentView.
        mMainContentView.addView(mX5WebView);
        isInitialized = true;
    }

    @Override
    public void onHandleClearCache(boolean reloadWebView, boolean closeApp) {
        // All four clearing steps share one try, so an exception in one skips the steps after it,
        // while the reload and close handling below still run.
        try {
            clearCache();
            clearCookie();
            clearFormData();
            clearDatabaseFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        //webview清除缓存，重载url
        if (reloadWebView){
            if (mX5WebView != null){
                // LOAD_NO_CACHE stays on the settings after this reload, so later loads also
                // bypass the cache.
                mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mX5WebView.loadUrl(mX5WebView.getUrl());
            }
        }
        // 清除缓存，关闭应用
        if (closeApp) {
            if (mX5WebView != null) {
                // With the clients detached and JavaScript off, the page gets no further callbacks
                // once the close message is sent; when the view is null the message is not sent.
                mX5WebView.setWebChromeClient(null);
                mX5WebView.setWebViewClient(null);
                mX5WebView.getSettings().setJavaScriptEnabled(false);
                mX5WebView.clearCache(true);
                mActivityInterface.onMessage(HGameInterface.ACTION_CLOSE_APP,null);
            }
        }
    }

    @Override
    public void exposeJsInterface(){
        if (mX5WebView != null){
            mX5WebView.addJavascriptInterface(new HGameExposedJsApi(mBridge), JAVASCRIPT_OBJECT_NAME);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
    }

    @Override
    public void loadUrl(String url) {
        // Empty or null URLs are dropped before either the base class or the engine sees them.
        if (TextUtils.isEmpty(url)){
            return;
        }
        super.loadUrl(url);
        if (mX5WebView != null){
            mX5WebView.loadUrl(url);
        }
    }

    @Override
    public boolean isWebViewInitComplete(){
        return isInitialized && mX5WebView != null;
    }

    @Override
    public boolean canGoBack() {
        return isWebViewInitComplete() && mX5WebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return isWebViewInitComplete() && mX5WebView.canGoForward();
    }

    @Override
    public void goBack() {
        super.goBack();
        if (isWebViewInitComplete()){
            mX5WebView.goBack();
        }
    }

    @Override
    public void goForward() {
        super.goForward();
        if (isWebViewInitComplete()){
            mX5WebView.goForward();
        }
    }

    @Override
    protected void syncCurrentState() {
        super.syncCurrentState();
        if (isWebViewInitComplete()){
            mCurrentState.mUrl = mX5WebView.getUrl();
            // A null engine URL is stored as empty text, so mUrl holds an empty string rather than
            // null after this sync.
            if (mCurrentState.mUrl == null)
                mCurrentState.mUrl = "";
            mCurrentState.mOriginalUrl = mX5WebView.getOriginalUrl();
            mCurrentState.mTitle = mX5WebView.getTitle();
            mCurrentState.mFavicon = mX5WebView.getFavicon();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // The engine's onResume and onPause are called only above HONEYCOMB, that is from API 12
        // on.
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            mX5WebView.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            mX5WebView.onPause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isWebViewInitComplete()){
            mX5WebView.destroy();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        if (mX5WebView != null){
            mX5WebView.reload();
        }
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        mX5WebView.stopLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if(!TextUtils.isEmpty(url)){
            mX5WebView.loadUrl(url);
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(String url, String message, String defaultValue, JsResult result) {
        return false;
    }

    public WebView getWebView(){
        return mX5WebView;
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        if (mX5WebView != null){
            mX5WebView.clearCache(true);
        }
    }

    /**
     * 清除Cookie信息
     */
    private void clearCookie() {
        // CookieSyncManager needs createInstance before getInstance; the closing sync pushes the
        // cookie removal to persistent storage.
        CookieSyncManager.createInstance(mContext);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void clearFormData() {
        WebViewDatabase.getInstance(mContext).clearFormData();
        mX5WebView.clearFormData();
    }

    private void clearDatabaseFile() {
        try {
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //清除/data/data/packageName/cache下面的缓存
            File appCacheDir = new File(mContext.getCacheDir().getAbsolutePath() + "/webviewCache");
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir);
            }
            //清除/data/data/packageName/file下面的缓存
            File webviewCacheDir = new File(mContext.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
            if(webviewCacheDir.exists()){
                deleteFile(webviewCacheDir);
            }
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes children before their directory because a directory must be empty to be removed;
        // a null listFiles result skips the children, and the final delete then leaves a non-empty
        // directory in place. Failed deletes are ignored.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null) {
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                    }
                }
            }
            file.delete();
        }
    }

}
