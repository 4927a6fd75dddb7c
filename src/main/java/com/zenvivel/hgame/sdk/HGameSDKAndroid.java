/*
 * Keeps process-wide SDK settings in static fields: an app key, micro-client identity and display
 * values, and credentials for WeChat login and pay, Weibo, QQ and Umeng push. Each group is
 * written by an init or set method and read back by a plain getter, and values stay null, false or
 * 0 until their setter runs. Several setters write the same micro-client fields, so whichever
 * setter is called last decides those values. It also keeps one HGameInterface host, which
 * receives plugin results through onPostResult. WeChat SDK responses are passed to newly built
 * login, share or pay handlers.
 */
package com.zenvivel.hgame.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.login.WxSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.WxPayHandler;
import com.zenvivel.hgame.sdk.plugin.ext.share.WxShareHandler;
import com.zenvivel.hgame.sdk.util.Const;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class HGameSDKAndroid {
    /**
     * Written only by init; gethGameAppKey returns null until init has been called.
     */
    private static String hGameAppKey;
    private static String hGameMicroClientName;
    private static String hGameMicroClientFlag;
    /**
     * Written only by setMicroClientGameInfo; stays false until that call.
     */
    private static boolean hGameMicroClientExtAPK;
    private static String hGameMicroClientGame;
    private static String hGameMicroClientVersion;
    private static String hGameMicroClientGameId;
    private static String hGameMicroClientAppId;
    private static String hGameMicroClientPtName;
    private static String hGameMicroClientThirdPtName;
    /**
     * May stay null; gethGameMicroClientCoreType replaces null with Const.MC_CORE_TYPE_XWALK the
     * first time it is read.
     */
    private static String hGameMicroClientCoreType;
    private static String hGameMicroClientOpenType;
    private static String hGameMicroClientOrientation;
    private static String hGameWXAppKey;
    private static String hGameWXAppSecret;

    private static String hGameWXPayAppKey;
    private static String hGameWXPaySecret;

    private static String hGameUmengPushKey;
    private static String hGameUmengPushSecret;

    private static String hGameWeiboAppKey;
    private static String hGameWeiboCallbackUrl;
    private static String hGameWeiboScope;

    private static String hGameQQAppId;
    private static String hGameQQScope;

    private static String hGameQQScheme;

    private static int hGameIconResId;

    /**
     * The single host set by initWithHGameActivity; a later call replaces it.
     */
    private static HGameInterface mInterface;
    /**
     * Has no effect inside this class; callers write it with setIsInExtLogin and read it with
     * isInExtLogin.
     */
    private static boolean isInExtLogin;

    public static void init(String hGameAppKey) {
        HGameSDKAndroid.hGameAppKey = hGameAppKey;
    }

    public static void initWithHGameActivity(HGameInterface i) {
        mInterface = i;
    }

    /**
     * Passes the result to the registered host; if no host is registered, the result is dropped
     * without notice.
     */
    public static void onPostResult(String action, HGamePluginResult result) {
        if (mInterface != null) {
            mInterface.onPostResult(action, result);
        }
    }

    public static void initWXLogin(String appKey, String appSecret) {
        HGameSDKAndroid.hGameWXAppKey = appKey;
        HGameSDKAndroid.hGameWXAppSecret = appSecret;
    }

    public static void initWXPay(String appKey, String appSecret) {
        HGameSDKAndroid.hGameWXPayAppKey = appKey;
        HGameSDKAndroid.hGameWXPaySecret = appSecret;
    }

    public static void initWeibo(String appKey, String callbackUrl, String scope) {
        HGameSDKAndroid.hGameWeiboAppKey = appKey;
        HGameSDKAndroid.hGameWeiboCallbackUrl = callbackUrl;
        HGameSDKAndroid.hGameWeiboScope = scope;
    }

    public static void initQQ(String appId, String scope) {
        HGameSDKAndroid.hGameQQAppId= appId;
        HGameSDKAndroid.hGameQQScope= scope;
    }

    /**
     * The redirect URI argument is stored as the QQ scheme that gethGameQQScheme returns.
     */
    public static void initQQLogin(String redirectUri) {
        HGameSDKAndroid.hGameQQScheme = redirectUri;
    }

    public static void initQQShare(String appId, String scope) {
    }

    public static void initUmengPush(String appKey, String appSecret) {
        HGameSDKAndroid.hGameUmengPushKey = appKey;
        HGameSDKAndroid.hGameUmengPushSecret = appSecret;
    }

    /**
     * Writes six fields at once. Name and version are also written by setMicroClientBaseInfo, and
     * game id and app id by setMicroClientPlatformInfo, so the setter called last wins for those
     * fields.
     */
    public static void setMicroClientInfo(String hGameMicroClientName, String hGameMicroClientVersion, String hGameMicroClientGameId,
                                          String hGameMicroClientAppId, String hGameMicroClientCoreType, String hGameMicroClientOpenType) {
        HGameSDKAndroid.hGameMicroClientName = hGameMicroClientName;
        HGameSDKAndroid.hGameMicroClientVersion = hGameMicroClientVersion;
        HGameSDKAndroid.hGameMicroClientGameId = hGameMicroClientGameId;
        HGameSDKAndroid.hGameMicroClientAppId = hGameMicroClientAppId;
        HGameSDKAndroid.hGameMicroClientCoreType = hGameMicroClientCoreType;
        HGameSDKAndroid.hGameMicroClientOpenType = hGameMicroClientOpenType;
    }

    /**
     * The only setter of the game and orientation fields; it also overwrites the name and version.
     */
    public static void setMicroClientBaseInfo(String hGameMicroClientName, String hGameMicroClientGame, String hGameMicroClientVersion,
                                              String orientation) {
        HGameSDKAndroid.hGameMicroClientName = hGameMicroClientName;
        HGameSDKAndroid.hGameMicroClientVersion = hGameMicroClientVersion;
        HGameSDKAndroid.hGameMicroClientGame = hGameMicroClientGame;
        HGameSDKAndroid.hGameMicroClientOrientation = orientation;
    }

    public static String gethGameAppKey() {
        return hGameAppKey;
    }

    public static String gethGameMicroClientGame() {
        return hGameMicroClientGame;
    }

    public static String gethGameMicroClientThirdPtName() {
        return hGameMicroClientThirdPtName;
    }

    public static String gethGameMicroClientOrientation() {
        return hGameMicroClientOrientation;
    }

    public static String gethGameWXPayAppKey() {
        return hGameWXPayAppKey;
    }

    public static String gethGameWXPaySecret() {
        return hGameWXPaySecret;
    }

    public static String gethGameUmengPushKey() {
        return hGameUmengPushKey;
    }

    public static String gethGameUmengPushSecret() {
        return hGameUmengPushSecret;
    }

    public static String gethGameMicroClientFlag() {
        return hGameMicroClientFlag;
    }

    public static boolean ishGameMicroClientExtAPK() {
        return hGameMicroClientExtAPK;
    }

    public static void setMicroClientGameInfo(String hGameMicroClientFlag, boolean hGameMicroClientExtAPK) {
        HGameSDKAndroid.hGameMicroClientFlag = hGameMicroClientFlag;
        HGameSDKAndroid.hGameMicroClientExtAPK = hGameMicroClientExtAPK;
    }

    /**
     * The only setter of the third-party platform name; setMicroClientPtName can later change the
     * platform name alone.
     */
    public static void setMicroClientPlatformInfo(String hGameMicroClientGameId, String hGameMicroClientAppId,
                                                  String hGameMicroClientPtName, String hGameMicroClientThirdPtName) {
        HGameSDKAndroid.hGameMicroClientGameId = hGameMicroClientGameId;
        HGameSDKAndroid.hGameMicroClientAppId = hGameMicroClientAppId;
        HGameSDKAndroid.hGameMicroClientPtName = hGameMicroClientPtName;
        HGameSDKAndroid.hGameMicroClientThirdPtName = hGameMicroClientThirdPtName;
    }

    public static void setMicroClientPtName(String hGameMicroClientPtName) {
        HGameSDKAndroid.hGameMicroClientPtName = hGameMicroClientPtName;
    }

    public static void setIcon(int iconResID) {
        HGameSDKAndroid.hGameIconResId = iconResID;
    }

    public static String gethGameMicroClientName() {
        return hGameMicroClientName;
    }

    public static String gethGameMicroClientVersion() {
        return hGameMicroClientVersion;
    }

    public static String gethGameMicroClientGameId() {
        return hGameMicroClientGameId;
    }

    public static String gethGameMicroClientAppId() {
        return hGameMicroClientAppId;
    }

    public static String gethGameWXAppKey() {
        return hGameWXAppKey;
    }

    public static String gethGameWXAppSecret() {
        return hGameWXAppSecret;
    }

    /**
     * Fills in a default lazily: a null core type is replaced with Const.MC_CORE_TYPE_XWALK and
     * written back to the field. That default stays until setMicroClientInfo overwrites it, and a
     * later call with null brings the default back on the next read.
     */
    public static String gethGameMicroClientCoreType() {
        if (hGameMicroClientCoreType == null) {
            hGameMicroClientCoreType = Const.MC_CORE_TYPE_XWALK;
        }
        return HGameSDKAndroid.hGameMicroClientCoreType;
    }

    /**
     * Turns both null and "" into "", so this getter never returns null, unlike the plain getters
     * around it.
     */
    public static String gethGameMicroClientPtName() {
        if (TextUtils.isEmpty(HGameSDKAndroid.hGameMicroClientPtName)) {
            return "";
        }
        return HGameSDKAndroid.hGameMicroClientPtName;
    }

    public static String gethGameWeiboAppKey() {
        return hGameWeiboAppKey;
    }

    public static String gethGameWeiboCallbackUrl() {
        return hGameWeiboCallbackUrl;
    }

    public static String gethGameWeiboScope() {
        return hGameWeiboScope;
    }

    public static String gethGameQQAppId() {
        return hGameQQAppId;
    }

    public static String gethGameQQScope() {
        return hGameQQScope;
    }

    public static String gethGameQQScheme() {
        return hGameQQScheme;
    }

    /**
     * Returns 0 until setIcon is called.
     */
    public static int gethGameIconResId() {
        return hGameIconResId;
    }

    public static String gethGameMicroClientOpenType() {
        return hGameMicroClientOpenType;
    }

    public static boolean isInExtLogin() {
        return isInExtLogin;
    }

    public static void setIsInExtLogin(boolean hasExtLogin) {
        isInExtLogin = hasExtLogin;
    }

    /**
     * Each response gets a new WxSSOLoginHandler for the given context, so no handler instance is
     * reused across responses; the share and pay routes below work the same way.
     */
    public static void onHandleAuthResponse(Context context, BaseResp resp) {
        new WxSSOLoginHandler(context).onHandleAuthResponse(resp);
    }

    public static void onHandleSentMessageResponse(Context context, BaseResp resp) {
        new WxShareHandler(context).onHandleShareResponse(resp);
    }

    public static void onHandlePayMessageResponse(Context context, BaseResp resp) {
        new WxPayHandler(context).onHandlePayResponse(resp);
    }
}
