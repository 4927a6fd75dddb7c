package com.zenvivel.hgame.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.BuildConfig;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.model.DeviceInfo;
import com.zenvivel.hgame.sdk.model.HDAppInfo;
import com.zenvivel.hgame.sdk.model.InputBuilder;
import com.zenvivel.hgame.sdk.model.InstalledApps;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.ApiRequest;
import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.sdk.util.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Micro-client ("MC") services: client and device info for the page, client APK update and
 * install, cache clearing, and the device and installed-app reports to the platform.
 */
public class HGameMCPlugin extends HGamePlugin {
    private static final String LOG_TAG = "HGameMCPlugin";
    public static final String MSG_REPORT_DEVICE_INFO = "reportDeviceInfo";
    public static final String MSG_REPORT_INSTALL_APP = "reportInstallapp";
    public static final String APK_FILE_NAME = "microclient.apk";

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("getMicroClientInfo");
        actions.add("getDeviceInfo");
        actions.add("getInstalledApp");
        actions.add("isSupportForceLogin");
        actions.add("getUmengToken");
        actions.add("getBaiduPushId");
        actions.add("onUpdateMicroClient");
        actions.add("onInstallMicroClient");
        actions.add("onClearMicroClientCache");
        actions.add("isMicroClientXWalkCore");
        HGamePluginConfig.registerAction("MC", actions);
    }

    @Override
    public boolean execute(String action, String args, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("onUpdateMicroClient")) {
            downloadMicroClient(args);
            return true;
        } else if (action.equals("onInstallMicroClient")) {
            if (getApkFile().exists()) {
                installMicroClient(getApkFile());
            }
            return true;
        } else if (action.equals("onClearMicroClientCache")) {
            mWebView.clearCache(true);
            // Without keepDownloadLog the downloaded client is forgotten too.
            if (!Boolean.parseBoolean(args)) {
                getApkFile().delete();
            }
            return true;
        } else if (action.equals("isMicroClientXWalkCore")) {
            callbackContext.setCallbackName("hdJsConn" + "." + "isMicroClientXWalkCore");
            boolean isXWalk = Const.MC_CORE_TYPE_XWALK.equals(HGameSDKAndroid.gethGameMicroClientCoreType());
            callbackContext.sendPluginResult(new HGamePluginResult(
                    HGamePluginResult.Status.SUCCESS, "success", "", String.valueOf(isXWalk)));
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("getMicroClientInfo")) {
            return getMicroClientInfo();
        } else if (action.equals("getDeviceInfo")) {
            return new Gson().toJson(buildDeviceInfoRequest());
        } else if (action.equals("getInstalledApp")) {
            return new Gson().toJson(getInstalledApps());
        } else if (action.equals("isSupportForceLogin")) {
            return String.valueOf(!TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppKey())
                    && !TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppSecret()));
        } else if (action.equals("getUmengToken")) {
            return HGameSDKAndroid.gethGameUmengPushKey();
        } else if (action.equals("getBaiduPushId")) {
            return BuildConfig.BAIDU_PUSH_APP_ID;
        }
        return null;
    }

    @Override
    public Object onMessage(String action, Object data) {
        // Both reports are posted by HGameBaseActivity.loadUrl; null lets other plugins see them too.
        if (action.equals(MSG_REPORT_DEVICE_INFO)) {
            reportDeviceInfo();
        } else if (action.equals(MSG_REPORT_INSTALL_APP)) {
            reportInstalledApps();
        }
        return super.onMessage(action, data);
    }

    private String getMicroClientInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("name", HGameSDKAndroid.gethGameMicroClientName());
        info.put("game", HGameSDKAndroid.gethGameMicroClientGame());
        info.put("version", HGameSDKAndroid.gethGameMicroClientVersion());
        info.put("gameid", HGameSDKAndroid.gethGameMicroClientGameId());
        info.put("appid", HGameSDKAndroid.gethGameMicroClientAppId());
        info.put("pt", HGameSDKAndroid.gethGameMicroClientPtName());
        info.put("orientation", HGameSDKAndroid.gethGameMicroClientOrientation());
        info.put("coretype", HGameSDKAndroid.gethGameMicroClientCoreType());
        info.put("flag", HGameSDKAndroid.gethGameMicroClientFlag());
        return info.toString();
    }

    private DeviceInfo.DeviceInfoRequest buildDeviceInfoRequest() {
        Activity activity = mActivityInterface.getActivity();
        DeviceInfo.DeviceInfoRequest request = new DeviceInfo.DeviceInfoRequest();
        request.setNetwork(CommonUtils.getNetworkType(activity));
        request.setId(getAndroidId());
        try {
            request.setVer(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, "no package info", e);
        }
        request.setPt(HGameSDKAndroid.gethGameMicroClientPtName());
        request.setApp_id(HGameSDKAndroid.gethGameMicroClientAppId());
        request.setGameid(HGameSDKAndroid.gethGameMicroClientGameId());
        request.setOaid(CommonUtils.getOaid());
        request.setInfo(Build.MODEL);
        return request;
    }

    private List<HDAppInfo> getInstalledApps() {
        PackageManager pm = mActivityInterface.getActivity().getPackageManager();
        List<HDAppInfo> apps = new ArrayList<HDAppInfo>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            HDAppInfo app = new HDAppInfo();
            app.appname = packageInfo.applicationInfo != null
                    ? packageInfo.applicationInfo.loadLabel(pm).toString() : packageInfo.packageName;
            app.apppackage = packageInfo.packageName;
            app.appversion = packageInfo.versionName;
            apps.add(app);
        }
        return apps;
    }

    private String getAndroidId() {
        return Settings.Secure.getString(mActivityInterface.getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private void reportDeviceInfo() {
        DeviceInfo.Input input = new DeviceInfo.Input();
        input.setInfo(new Gson().toJson(buildDeviceInfoRequest()));
        report("device info", Config.APP_REPORT_DEVICE_INFO_URL, input, DeviceInfo.class);
    }

    private void reportInstalledApps() {
        InstalledApps.InstalledAppDeviceInfo deviceInfo = new InstalledApps.InstalledAppDeviceInfo();
        deviceInfo.setId(getAndroidId());
        deviceInfo.setInfo(Build.MODEL);
        deviceInfo.setPt(HGameSDKAndroid.gethGameMicroClientPtName());
        deviceInfo.setApp_id(HGameSDKAndroid.gethGameMicroClientAppId());

        Gson gson = new Gson();
        InstalledApps.Input input = new InstalledApps.Input();
        input.setList(gson.toJson(getInstalledApps()));
        input.setInfo(gson.toJson(deviceInfo));
        report("installed apps", Config.APP_REPORT_INSTALLED_APPS_URL, input, InstalledApps.class);
    }

    private <T> void report(final String what, String url, InputBuilder input, Class<T> cls) {
        new ApiRequest<T>(mActivityInterface.getActivity(), new ApiRequest.ResultParser()) {
            @Override
            protected void onSuccess(T retData) {
                Log.d(LOG_TAG, what + " reported");
            }

            @Override
            protected void onFail(int errorCode, String errorMsg, String detailMsg) {
                Log.d(LOG_TAG, what + " report failed: " + errorCode + " " + errorMsg);
            }
        }.callApi(url, input, cls);
    }

    private File getApkFile() {
        return new File(mActivityInterface.getActivity().getFilesDir(), APK_FILE_NAME);
    }

    /**
     * Downloads off the main thread, then offers the APK for install on the main thread; a failed
     * download leaves no file behind.
     */
    private void downloadMicroClient(final String url) {
        final Activity activity = mActivityInterface.getActivity();
        final File apkFile = getApkFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            installMicroClient(apkFile);
                        }
                    });
                } catch (Exception e) {
                    Log.d(LOG_TAG, "micro client download failed: " + url, e);
                    apkFile.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void installMicroClient(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivityInterface.getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.d(LOG_TAG, "cannot offer the micro client for install", e);
        }
    }
}
