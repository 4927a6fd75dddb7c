/*
 * Exposes methods to page JavaScript through @JavascriptInterface and turns each call into a
 * bridge request. Every method makes a fresh callback id and passes a service name, an action
 * name, that id and one argument string to HGameBridge. It uses jsExec when the page gets no
 * direct answer, and jsExecSync when the method returns the bridge's string. Methods with two
 * parameters first wrap them in a JSONObject with fixed keys, so the receiving side gets a single
 * string. The bridge is the only state kept.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.model.ShortCutData;
import com.zenvivel.hgame.sdk.plugin.core.HGameBridge;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HGameExposedJsApi {

    private HGameBridge mBridge;

    public HGameExposedJsApi(HGameBridge bridge) {
        mBridge = bridge;
    }

    /**
     * 从游戏H5跳转回APP壳，关闭游戏流程
     */
    @JavascriptInterface
    public void backToApp() throws JSONException {

        // Nothing is returned to the page from this call itself.
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "backToApp", callbackId, "");
    }

    /**
     * 通过App接口分支方法，用于对APP壳支持接口提供查询
     */
    @JavascriptInterface
    public String checkInterface() throws JSONException {

        String callbackId = genRandomCallbackId();
        // The page receives the bridge's returned string directly; in the App plugin this action
        // is answered by syncExecute.
        return mBridge.jsExecSync("App", "checkInterface", callbackId, "");
    }

    @JavascriptInterface
    public String checkPay() throws JSONException {

        String callbackId = genRandomCallbackId();
        // Asks the Pay service synchronously in the same way and hands back its string.
        return mBridge.jsExecSync("Pay", "checkPay", callbackId, "");
    }

    /**
     * 创建快捷方式
     */
    @JavascriptInterface
    public void createShortCut(String name, String url, String logoUrl) throws JSONException {

        String callbackId = genRandomCallbackId();
        ShortCutData shortCutData = new ShortCutData();
        shortCutData.name = name;
        shortCutData.logoUrl = logoUrl;
        shortCutData.url = url;
        // Gson turns the three fields into one JSON string, which is the only argument the
        // ShortCut service receives.
        String jsonData = new Gson().toJson(shortCutData);
        mBridge.jsExec("ShortCut", "createShortCut", callbackId, jsonData);
    }

    @JavascriptInterface
    public void gameInfo(String jsonData) throws JSONException {

        String callbackId = genRandomCallbackId();
        // The page's JSON goes to the Info service untouched; gameInfo, pageConfig and
        // reportGameRoleInfo share that service under different action names.
        mBridge.jsExec("Info", "gameInfo", callbackId, jsonData);
    }

    /**
     * 获取ticket
     */
    @JavascriptInterface
    public void getTicket() throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Ticket", "getTicket", callbackId, "");
    }

    /**
     * 启动其他网页
     */
    @JavascriptInterface
    public void goToUrl(String httpUrl) throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("App", "goToUrl", callbackId, httpUrl);
    }

    @JavascriptInterface
    public void pageConfig(String jsonData) throws JSONException {

        String callbackId = genRandomCallbackId();
        // The page-facing name is pageConfig, but the action sent to the Info service is pageInfo.
        mBridge.jsExec("Info", "pageInfo", callbackId, jsonData);
    }

    /**
     * 提供统一的登录接口
     */
    @JavascriptInterface
    public void showLoginView() throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Login", "showLoginView", callbackId, "");
    }

    @JavascriptInterface
    public void showSSOLoginView(String jsonData) throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("SSOLogin", "showSSOLoginView", callbackId, jsonData);
    }

    @JavascriptInterface
    public void showSSOLoginViewWithExt(String ssoType, String ssoJsonData) throws JSONException {

        String callbackId = genRandomCallbackId();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("type", ssoType);
        dataMap.put("extData", ssoJsonData);
        // The ext data is stored as a string value, so its quotes are escaped rather than nested:
        // ssoType x and data {"k":1} give {"type":"x","extData":"{\"k\":1}"}, with key order not
        // fixed.
        JSONObject jsonData = new JSONObject(dataMap);
        mBridge.jsExec("SSOLogin", "showSSOLoginViewWithExt", callbackId, jsonData.toString());
    }

    /**
     * 用于自定义分享
     */
    @JavascriptInterface
    public void showShareView(String jsonData) throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Share", "showShareView", callbackId, jsonData);
    }

    @JavascriptInterface
    public void showPayView(String payDataJsonString, String payType) throws JSONException {
        Log.d("showpageView!!!!!!!!!!", payDataJsonString);
        String callbackId = genRandomCallbackId();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("payData", payDataJsonString);
        dataMap.put("payType", payType);
        // Same packing as the SSO call: payData keeps the JSON text as an escaped string beside
        // payType.
        JSONObject jsonData = new JSONObject(dataMap);
        mBridge.jsExec("Pay", "showPayView", callbackId, jsonData.toString());
    }

    @JavascriptInterface
    public String getMicroClientInfo() throws JSONException {

        String callbackId = genRandomCallbackId();
        // The MC calls split by need: getters use jsExecSync and hand back its string, while
        // update, clear and install requests use jsExec.
        return mBridge.jsExecSync("MC", "getMicroClientInfo", callbackId, "");
    }

    @JavascriptInterface
    public void onUpdateMicroClient(String url) throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("MC", "onUpdateMicroClient", callbackId, url);
    }

    @JavascriptInterface
    public void onClearMicroClientCache(boolean keepDownloadLog) throws JSONException {

        String callbackId = genRandomCallbackId();
        // The boolean goes across as the text true or false.
        String keepLog = String.valueOf(keepDownloadLog);
        mBridge.jsExec("MC", "onClearMicroClientCache", callbackId, keepLog);
    }

    @JavascriptInterface
    public void onInstallMicroClient() throws JSONException {

        String callbackId = genRandomCallbackId();
        mBridge.jsExec("MC", "onInstallMicroClient", callbackId, "");
    }

    @JavascriptInterface
    public void isMicroClientXWalkCore() throws JSONException {

        String callbackId = genRandomCallbackId();
        // Sent with jsExec, so this method returns nothing to the page.
        mBridge.jsExec("MC", "isMicroClientXWalkCore", callbackId, "");
    }

    @JavascriptInterface
    public String getUmengToken() throws JSONException {

        String callbackId = genRandomCallbackId();
        return mBridge.jsExecSync("MC", "getUmengToken", callbackId, "");
    }

    @JavascriptInterface
    public String getBaiduPushId() throws JSONException {

        String callbackId = genRandomCallbackId();
        return mBridge.jsExecSync("MC", "getBaiduPushId", callbackId, "");
    }

    @JavascriptInterface
    public boolean isSupportForceLogin() throws JSONException {

        String callbackId = genRandomCallbackId();
        // parseBoolean gives true only for the text true in any letter case; null, empty or any
        // other reply becomes false.
        return Boolean.parseBoolean(mBridge.jsExecSync("MC", "isSupportForceLogin", callbackId, ""));
    }


    @JavascriptInterface
    public String getDeviceInfo() throws JSONException {

        String callbackId = genRandomCallbackId();
        // String.valueOf turns a null reply into the text null, so the page always gets a string;
        // getInstalledApp does the same.
        return String.valueOf(mBridge.jsExecSync("MC", "getDeviceInfo", callbackId, ""));
    }

    @JavascriptInterface
    public String getInstalledApp() throws JSONException {

        String callbackId = genRandomCallbackId();
        return String.valueOf(mBridge.jsExecSync("MC", "getInstalledApp", callbackId, ""));
    }



    /**
     * 上报游戏角色信息
     */
    @JavascriptInterface
    public void reportGameRoleInfo(String visitPage) throws JSONException {

        String callbackId = genRandomCallbackId();
        // The parameter is passed through unchanged as the roleInfo argument.
        mBridge.jsExec("Info", "roleInfo", callbackId, visitPage);
    }

    @JavascriptInterface
    public void reportToutiaoRegister(String jsonString) throws JSONException {

        String callbackId = genRandomCallbackId();
        // The report methods pass the page's JSON text through unchanged; only the action name
        // differs.
        mBridge.jsExec("Report", "reportToutiaoRegister", callbackId, jsonString);
    }

    @JavascriptInterface
    public void reportToutiaoPay(String jsonString) throws JSONException {
        Log.d("!!!!!!!!!!", "reportToutiaoPay  JavascriptInterface in");
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Report", "reportToutiaoPay", callbackId, jsonString);
    }

    @JavascriptInterface
    public void reportGdtAction(String actionType, String jsonString) throws JSONException {
        String callbackId = genRandomCallbackId();

        // Packs actionType and actionData the same way as the pay call, with the data held as a
        // string.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("actionData", jsonString);
        dataMap.put("actionType", actionType);
        JSONObject jsonData = new JSONObject(dataMap);
        // The GDT and Youyi reports go to the "Report" service, like the Toutiao reports.
        mBridge.jsExec("Report", "reportGdtAction", callbackId, jsonData.toString());
    }

    @JavascriptInterface
    public void reportYouyiPay(String jsonString) throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Report", "reportYouyiPay", callbackId, jsonString);
    }

    @JavascriptInterface
    public void reportYouyiRegister(String jsonString) throws JSONException {
        String callbackId = genRandomCallbackId();
        mBridge.jsExec("Report", "reportYouyiRegister", callbackId, jsonString);
    }


    private String genRandomCallbackId() {
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        String seed = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Builds a 10-character id by drawing each character from the 36 letters and digits;
        // nextInt(36) gives 0 to 35, matching the seed's indexes. Ids are random and not checked
        // against earlier ones, so two calls can in principle match, out of about 3.7e15 possible
        // values.
        for (int i = 0; i < 10; i++) {
            sb.append(seed.charAt(r.nextInt(36)));
        }
        return sb.toString();
    }
}
