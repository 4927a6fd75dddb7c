package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameBaseFactory;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5ViewFactory;
import com.zenvivel.hgame.sdk.plugin.HGameShortCutPlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginEntry;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * Hosts the game web view, wires the plugin list into it, shows a splash and forwards lifecycle
 * and key events.
 */
public class HGameBaseActivity extends Activity implements HGameInterface {

    protected HGameWebView appView;
    protected ArrayList<HGamePluginEntry> pluginEntries;
    private PopupWindow mPopupWindow;
    private FrameLayout root;
    private static final int DISMISS_SPLASH = 100;
    private ImageView mSplashImageView;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISMISS_SPLASH) {
                dismissSplashView();
            }
        }
    };
    private boolean mSplashShowing = false;
    private long mLastClickTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin entries must exist before init hands them to initPlugins.
        loadConfig();
        HGameSDKAndroid.initWithHGameActivity(this);
        // requestFeature must precede setContentView, which only happens later in createViews;
        // calling it after would throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CommonUtils.getDeviceOaid(this);
    }

    private void loadConfig() {
        pluginEntries = new ArrayList<HGamePluginEntry>();
        pluginEntries.add(new HGamePluginEntry("App", "com.zenvivel.hgame.sdk.plugin.HGameAppPlugin", true));
        pluginEntries.add(new HGamePluginEntry("Pay", "com.zenvivel.hgame.sdk.plugin.HGamePayPlugin", true));
        pluginEntries.add(new HGamePluginEntry("Login", "com.zenvivel.hgame.sdk.plugin.HGameLoginPlugin", true));
        pluginEntries.add(new HGamePluginEntry("Info", "com.zenvivel.hgame.sdk.plugin.HGameInfoPlugin", true));
        pluginEntries.add(new HGamePluginEntry("ShortCut", "com.zenvivel.hgame.sdk.plugin.HGameShortCutPlugin", true));
        pluginEntries.add(new HGamePluginEntry("Share", "com.zenvivel.hgame.sdk.plugin.HGameSharePlugin", true));
        pluginEntries.add(new HGamePluginEntry("SSOLogin", "com.zenvivel.hgame.sdk.plugin.HGameSSOLoginPlugin", true));
        pluginEntries.add(new HGamePluginEntry("MC", "com.zenvivel.hgame.sdk.plugin.HGameMCPlugin", true));
        pluginEntries.add(new HGamePluginEntry("Report", "com.zenvivel.hgame.sdk.plugin.HGameReportPlugin", true));
    }

    /**
     * Creates the web view on first use. On this path the splash added by createViews is removed
     * at once, and the later DISMISS_SPLASH message finds nothing to do.
     */
    public void loadUrl(String url, HGameBaseFactory.HGameCoreType type, boolean isExtra) {
        if (appView == null) {
            init(type, isExtra);
        }
        dismissSplashView();
        this.appView.loadUrl(url);
        this.appView.postMessage("reportDeviceInfo", null);
        this.appView.postMessage("reportInstallapp", null);
        Log.d("!!!!!!!!!!", "1startload");
        initThirdSdk();
    }


    /**
     * Creates the X5 web view if needed, so messages sent before any page loads, such as
     * onExtSSOLogin, still have a receiver.
     */
    public void postMessage(String result, Object data) {
        if (appView == null) {
            init(HGameBaseFactory.HGameCoreType.X5_WEB_VIEW, false);
        }
        this.appView.postMessage(result, data);
    }

    /**
     * appView must be non-null after the type check; every caller shown passes X5_WEB_VIEW.
     */
    private void init(HGameBaseFactory.HGameCoreType type, boolean isExtra) {
        // Create webview; only the X5 core is supported
        if (type == HGameBaseFactory.HGameCoreType.X5_WEB_VIEW) {
            HGameX5ViewFactory webFactory = new HGameX5ViewFactory(this);
            this.appView = webFactory.createWebView(type, isExtra);
        }

        // Plugins are attached only once. Their init runs after createViews, so the content view
        // exists by then.
        if (appView.mPluginManager == null) {
            appView.initPlugins(this, pluginEntries);
        }
        createViews();
        if (appView.mPluginManager != null) {
            appView.mPluginManager.init();
        }
    }


    private void createViews() {

        root = new FrameLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout webViewContainer = appView.getMainContentView();
        webViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        // A view can have only one parent; adding the container while it is still attached
        // elsewhere would throw IllegalStateException.
        ViewParent viewParent = webViewContainer.getParent();
        if (viewParent != null && viewParent != root) {
            ((ViewGroup) viewParent).removeView(webViewContainer);
        }
        root.addView(webViewContainer);

        setContentView(root);
        showSplashView();
        root.setBackgroundColor(Color.BLACK);
        // Fallback removal of the splash after 2500 ms if no page load has dismissed it.
        mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
    }


    private void showSplashView() {
        this.mSplashImageView = new ImageView(this);
        // The drawable is looked up by name in the app package, so the host app must ship a
        // "load_page" drawable.
        this.mSplashImageView.setImageResource(getActivity().getResources().getIdentifier("load_page", "drawable", getActivity().getApplication().getPackageName()));
        this.mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.mSplashImageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSplashImageView);
        mSplashShowing = true;
    }

    private void dismissSplashView() {
        // The guard lets this run repeatedly, from both loadUrl and the delayed message, without
        // removing twice.
        if (mSplashImageView != null && mSplashShowing) {
            mSplashImageView.setVisibility(View.GONE);
            root.removeView(mSplashImageView);
            mSplashShowing = false;
        }
    }

    public Object onMessage(String id, Object data) {
        return null;
    }


    /**
     * Forwards a plugin result to the web view.
     */
    @Override
    public void onPostResult(String requestCode, HGamePluginResult pluginResult) {
        if (appView != null)
            appView.onPostResult(requestCode, pluginResult);
    }

    public void onReload() {
        appView.onReload();
    }


    public void onCloseApp() {
        // Nothing after killProcess runs; System.exit is only reached if the kill fails.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    protected void onResume() {
        if (appView != null) {
            appView.resume();
        }
        // The same TT_APP_ID check guards onPause, keeping AppLog resume and pause calls paired.
        if (!TextUtils.isEmpty(BuildConfig.TT_APP_ID)) {
            AppLog.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (appView != null) {
            appView.pause();
        }
        if (!TextUtils.isEmpty(BuildConfig.TT_APP_ID)) {
            AppLog.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            appView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back must be pressed twice to close the game; menu, search and volume keys are forwarded to the web view.
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first press, or any press more than 2000 ms after the last, only shows the toast.
            // A second press within 2 s closes the game.
            if ((System.currentTimeMillis() - mLastClickTime) > 2000) {
                mLastClickTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次关闭游戏", Toast.LENGTH_SHORT).show();
            } else {
                if(appView!=null){
                    onCloseApp();
                }
            }
            // Back is always consumed, even when appView is null and nothing closes.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.appView != null) {
                this.appView.postMessage("menuButton", null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (this.appView != null) {
                this.appView.postMessage("searchButton", null);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (this.appView != null) {
                this.appView.postMessage("volumeButton", "up");
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (this.appView != null) {
                this.appView.postMessage("volumeButton", "down");
            }
        }
        // Menu, search and volume keys still reach the default handler, so volume keeps changing
        // as usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (appView != null) {
            appView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.toString();
            String shortCutUrl = HGameShortCutPlugin.getShortCutUrl(intent);
            if (!TextUtils.isEmpty(url) && url.startsWith(HGameSDKAndroid.gethGameQQScheme())) {
                String replacedUrl = url.replace(HGameSDKAndroid.gethGameQQScheme() + "://", "https://");
                loadUrl(replacedUrl, HGameBaseFactory.HGameCoreType.X5_WEB_VIEW, false);
            } else if (shortCutUrl != null) {
                loadUrl(shortCutUrl, HGameBaseFactory.HGameCoreType.X5_WEB_VIEW, false);
            }
        }
    }

    public Activity getActivity(){
        return this;
    }

    /**
     * Runs after every loadUrl, so these init messages are posted again on each load.
     */
    public void initThirdSdk(){
        Log.d("!!!!!!!!!!", "1startload toutiao"+BuildConfig.TT_APP_ID);
        if(!TextUtils.isEmpty(BuildConfig.TT_APP_ID)){
            Log.d("!!!!!!!!!!", "2 in startload toutiao"+BuildConfig.TT_APP_ID);
            this.appView.postMessage("postInitToutiao", null);
        }
        if(!TextUtils.isEmpty(BuildConfig.GDT_APP_ID)){
            this.appView.postMessage("postInitGDT", null);
        }
    }


}
