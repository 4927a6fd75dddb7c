/*
 * Serves the page's App actions and forwards app lifecycle and key events to the page.
 * pluginInitialize registers the three action names with HGamePluginConfig and starts two
 * broadcast receivers; onDestroy later unregisters them, so it has to run first. Calls from the
 * page arrive through execute for goToUrl and backToApp, and through syncExecute for
 * checkInterface. onResume, onPause and back-button messages push results through mWebView to page
 * callbacks named under hdJsConn.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.app.AppResult;
import com.zenvivel.hgame.sdk.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameAppPlugin extends HGamePlugin {

    /**
     * 与Web交互的Action事件
     */
    public static final String POST_ACTION_BACK_BUTTON = "backButton";
    public static final String POST_ACTION_MENU_BUTTON = "menuButton";
    public static final String POST_ACTION_SEARCH = "searchButton";
    public static final String POST_ACTION_ROTATION = "ratation";
    public static final String POST_ACTION_VOLUME_BUTTON = "volumeButton";
    public static final String POST_ACTION_KEYBOARD = "keyboard";

    private BroadcastReceiver telephonyReceiver;
    private BroadcastReceiver networkReceiver;
    private ConnectivityManager connectivityManager;

    @Override
    public void pluginInitialize() {
        //注册App接口列表
        ArrayList<String> appApis = new ArrayList<>();
        appApis.add("backToApp");
        appApis.add("checkInterface");
        appApis.add("goToUrl");

        // The list is registered under the service name App, the same name the exposed JS API uses
        // when it forwards these actions.
        HGamePluginConfig.registerAction("App", appApis);
        initTelephonyReceiver();
        initNetworkReceiver();
    }

    @Override
    public boolean execute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        // Handled actions return true, and any other action is passed to the base class, which
        // decides the result. goToUrl receives the raw argument string as its URL.
        if (action.equals("goToUrl")) {
            goToUrl(rawArgs);
            return true;
        } else if (action.equals("backToApp")) {
            backToApp();
            return true;
        }

        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        // Only checkInterface yields a value; every other action returns null.
        Object ret = null;
        if (action.equals("checkInterface")) {
            ret = checkInterface();
        }
        return ret;
    }

    @Override
    public Object onPostResult(String action, HGamePluginResult result) {
        // After forwarding the result to hdJsConn.backButton, the method returns true to mark the
        // back button as handled; menu and all other actions fall through to the base class.
        if (action.equals(POST_ACTION_BACK_BUTTON)) {
            mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
            return true;
        } else if (action.equals(POST_ACTION_MENU_BUTTON)) {
            // 让主程序去处理
            return super.onPostResult(action, result);
        }
        return super.onPostResult(action, result);
    }

    @Override
    public Object onMessage(String action, Object data) {
        // The back button and the menu are consumed here with true, and the menu sends nothing to
        // the page. Keyboard, rotation, search, volume and unknown actions all reach the base
        // class.
        if (action.equals(POST_ACTION_BACK_BUTTON)) {
            sendBackButtonResult();
            return true;
        } else if (action.equals(POST_ACTION_MENU_BUTTON)) {
            return true;
        } else if (action.equals(POST_ACTION_KEYBOARD) || action.equals(POST_ACTION_ROTATION)
                || action.equals(POST_ACTION_SEARCH) || action.equals(POST_ACTION_VOLUME_BUTTON)) {
            return super.onMessage(action, data);
        }

        return super.onMessage(action, data);
    }

    @Override
    public void onResume(boolean multitasking) {
        // The base class runs first, and then the page is told through hdJsConn.resume; onPause
        // mirrors this with hdJsConn.pause.
        super.onResume(multitasking);
        sendResumeResult();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        sendPauseResult();
    }

    @Override
    public void onDestroy() {
        // Both receivers have to be registered already by pluginInitialize for these calls to
        // succeed.
        mActivityInterface.getActivity().unregisterReceiver(telephonyReceiver);
        mActivityInterface.getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * App接口
     */
    public String checkInterface() {
        // Returns, unchanged, whatever HGamePluginConfig reports as active, as the synchronous
        // answer to the page.
        return HGamePluginConfig.getActiveActions();
    }

    public void goToUrl(String url) {

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mActivityInterface.getActivity().startActivity(intent);
        }
    }

    public void backToApp() {
        mActivityInterface.onCloseApp();
    }

    private void initTelephonyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");

        telephonyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent, or one without EXTRA_STATE, returns early, so the comparisons
                // below never see a missing state.
                if (intent == null) return;
                String action = intent.getAction();
                if (action.equals("android.intent.action.PHONE_STATE")) {
                    if (!intent.hasExtra(TelephonyManager.EXTRA_STATE)) return;
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    }
                }
            }
        };


        mActivityInterface.getActivity().registerReceiver(telephonyReceiver, intentFilter);
    }

    private void initNetworkReceiver() {
        // The manager is fetched once and reused by the receiver on every connectivity broadcast.
        connectivityManager = (ConnectivityManager) mActivityInterface.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check keeps a second call from creating and registering another receiver.
        if (networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast reads the currently active network, which is null when no
                    // default network is up.
                    updateConnectionInfo(connectivityManager.getActiveNetworkInfo());
                }
            };

            mActivityInterface.getActivity().registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * Determines the current connection type; the result is not passed on.
     */
    private void updateConnectionInfo(NetworkInfo info) {
        String type = "none";
        String t = getConnectionInfo(info);
        if (!t.equals("none")) {
            type = t;
        }
    }

    private String getConnectionInfo(NetworkInfo info) {
        // Null info and a network that is not connected both give none; only a connected network
        // is classified by CommonUtils.getType.
        String type = "none";

        if (info != null) {
            // If we are not connected to any network set type to none
            if (!info.isConnected()) {
                type = "none";
            } else {
                type = CommonUtils.getType(info);
            }
        }
        return type;
    }

    private void sendBackButtonResult() {
        // Sends an empty success result to hdJsConn.backButton, the same target onPostResult uses
        // for the back button.
        AppResult result = new AppResult(HGamePluginResult.Status.SUCCESS, "");
        mWebView.sendPluginResult(result, "hdJsConn.backButton", "1");
    }

    private void sendResumeResult() {
        AppResult appResult = new AppResult(HGamePluginResult.Status.SUCCESS, "");
        mWebView.sendPluginResult(appResult, "hdJsConn.resume", "1");
    }

    private void sendPauseResult() {
        AppResult appResult = new AppResult(HGamePluginResult.Status.SUCCESS, "");
        mWebView.sendPluginResult(appResult, "hdJsConn.pause", "1");
    }
}
