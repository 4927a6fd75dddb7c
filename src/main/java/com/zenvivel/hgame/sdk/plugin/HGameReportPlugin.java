package com.zenvivel.hgame.sdk.plugin;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.techain.ac.TH;
import com.bytedance.applog.AppLog;
import com.google.gson.Gson;
import com.qq.gdt.action.GDTAction;
import com.zenvivel.hgame.sdk.BuildConfig;
import com.zenvivel.hgame.sdk.model.ToutiaoPayData;
import com.zenvivel.hgame.sdk.model.YouyiPayData;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.report.HGameToutiaoReportResult;
import com.zenvivel.hgame.sdk.plugin.ext.report.ReportArguments;
import com.zenvivel.hgame.sdk.plugin.ext.report.ToutiaoReportCallbackData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the ad and analytics SDKs and passes the page's register, pay and action reports to
 * them; only the Toutiao reports are answered, at hdJsConn.toutiaoReportCallback.
 */
public class HGameReportPlugin extends HGamePlugin {
    /**
     * Action names are registered under "Report" in pluginInitialize and must match the branches
     * in execute exactly, or the call falls through to super.execute.
     */
    private static final String LOG_TAG = "HGameReportPlugin";
    public static final String MSG_INIT_TOUTIAO = "postInitToutiao";
    public static final String MSG_INIT_GDT = "postInitGDT";

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("reportToutiaoRegister");
        actions.add("reportToutiaoPay");
        actions.add("reportGdtAction");
        actions.add("reportYouyiRegister");
        actions.add("reportYouyiPay");
        HGamePluginConfig.registerAction("Report", actions);
    }

    @Override
    public boolean execute(String action, String args, HGamePluginCallbackContext callbackContext) throws JSONException {
        // Only the two Toutiao branches set a callback name, so only they reach the page; the GDT
        // and TH reports send nothing back.
        if (action.equals("reportToutiaoRegister")) {
            // The name must be set before sendPluginResult, because the context drops results
            // while it has no name.
            callbackContext.setCallbackName("hdJsConn" + "." + "toutiaoReportCallback");
            // Null or empty args become an empty event; malformed JSON throws JSONException out of
            // execute.
            AppLog.onEventV3("register", toJSONObject(args));
            callbackContext.sendPluginResult(new HGameToutiaoReportResult(
                    HGamePluginResult.Status.SUCCESS, newCallbackData("register")));
            return true;
        } else if (action.equals("reportToutiaoPay")) {
            callbackContext.setCallbackName("hdJsConn" + "." + "toutiaoReportCallback");
            ToutiaoPayData payData = new Gson().fromJson(args, ToutiaoPayData.class);
            JSONObject params = new JSONObject();
            params.put("type", payData.type);
            params.put("name", payData.name);
            params.put("id", payData.id);
            params.put("channel", payData.channel);
            params.put("amount", payData.amount);
            params.put("success", payData.success);
            // The event is sent as "purchase" while the callback reports "pay"; the callback also
            // carries the order id and the amount.
            AppLog.onEventV3("purchase", params);

            ToutiaoReportCallbackData data = newCallbackData("pay");
            data.setOrderno(payData.id);
            data.setTotal_fee(payData.amount);
            callbackContext.sendPluginResult(new HGameToutiaoReportResult(HGamePluginResult.Status.SUCCESS, data));
            return true;
        } else if (action.equals("reportGdtAction")) {
            ReportArguments arguments = new Gson().fromJson(args, ReportArguments.class);
            try {
                // GDTAction takes a JSONObject, so the actionData string is parsed here.
                GDTAction.logAction(arguments.actionType, new JSONObject(arguments.actionData));
            } catch (JSONException e) {
                // A report the SDK cannot take is dropped; the game goes on.
                Log.d(LOG_TAG, "reportGdtAction: actionData is not JSON: " + arguments.actionData);
            }
            return true;
        } else if (action.equals("reportYouyiRegister")) {
            TH.onEvent(mActivityInterface.getActivity(), "register", toJSONObject(args));
            return true;
        } else if (action.equals("reportYouyiPay")) {
            YouyiPayData payData = new Gson().fromJson(args, YouyiPayData.class);
            JSONObject params = new JSONObject();
            params.put("payName", payData.payName);
            params.put("isSuccess", payData.isSuccess);
            params.put("amount", payData.amount);
            TH.onEvent(mActivityInterface.getActivity(), "pay", params);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * super.onMessage runs after either init, so the base class sees every message.
     */
    @Override
    public Object onMessage(String action, Object data) {
        // Posted by HGameBaseActivity.initThirdSdk when the build carries the SDK's app id.
        if (action.equals(MSG_INIT_TOUTIAO)) {
            AppLog.init(mActivityInterface.getActivity(), BuildConfig.TT_APP_ID,
                    BuildConfig.TT_APP_NAME, BuildConfig.TT_APP_CHANNEL);
        } else if (action.equals(MSG_INIT_GDT)) {
            // GDT has no init call here; its start is this single START_APP action.
            GDTAction.logAction("START_APP");
        }
        return super.onMessage(action, data);
    }

    /**
     * Null and "" both map to "{}", so a report with no arguments still sends an event.
     */
    private JSONObject toJSONObject(String json) throws JSONException {
        return new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
    }

    /**
     * Each Toutiao callback repeats the ANDROID_ID and the AppLog device id, read fresh on every
     * report.
     */
    private ToutiaoReportCallbackData newCallbackData(String reportType) {
        ToutiaoReportCallbackData data = new ToutiaoReportCallbackData();
        data.setReportType(reportType);
        data.setAndroidid(Settings.Secure.getString(mActivityInterface.getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        data.setTtDeviceId(AppLog.getDid());
        return data;
    }
}
