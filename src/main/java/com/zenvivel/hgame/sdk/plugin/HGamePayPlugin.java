package com.zenvivel.hgame.sdk.plugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.pay.AliPayHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.WxPayHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pays through Alipay or WeChat; every outcome goes to hdJsConn.payCallback.
 */
public class HGamePayPlugin extends HGamePlugin {
    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WXPAY = "wxpay";

    public static final String PAY_CALL_BACK = "payCallback";

    @Override
    public void pluginInitialize() {
        ArrayList<String> actions = new ArrayList<String>();
        actions.add("checkPay");
        actions.add("showPayView");
        HGamePluginConfig.registerAction("Pay", actions);
    }

    @Override
    public boolean execute(String action, String args, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showPayView")) {
            callbackContext.setCallbackName("hdJsConn" + "." + PAY_CALL_BACK);
            showPayView(args, callbackContext);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public Object syncExecute(String action, String rawArgs, HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("checkPay")) {
            return checkPay();
        }
        return null;
    }

    @Override
    public Object onPostResult(String postResultAction, HGamePluginResult result) {
        // WeChat answers later, through WXPayEntryActivity and HGameSDKAndroid.onPostResult.
        if (postResultAction.equals(PAY_CALL_BACK) && result != null) {
            mWebView.sendPluginResult(result, "hdJsConn" + "." + PAY_CALL_BACK, "1");
            return true;
        }
        return super.onPostResult(postResultAction, result);
    }

    /**
     * The pay types this build takes, e.g. ["alipay","wxpay"]; wxpay only when WeChat pay is set up.
     */
    public String checkPay() {
        JSONArray types = new JSONArray();
        types.put(PAY_TYPE_ALIPAY);
        if (!TextUtils.isEmpty(HGameSDKAndroid.gethGameWXPayAppKey())) {
            types.put(PAY_TYPE_WXPAY);
        }
        return types.toString();
    }

    private void showPayView(String args, HGamePluginCallbackContext callbackContext) {
        PayArguments payArguments = new Gson().fromJson(args, PayArguments.class);
        if (PAY_TYPE_ALIPAY.equals(payArguments.payType)) {
            new AliPayHandler(mActivityInterface.getActivity(), callbackContext).pay(payArguments.payData);
        } else if (PAY_TYPE_WXPAY.equals(payArguments.payType)) {
            new WxPayHandler(mActivityInterface.getActivity()).pay(payArguments.payData);
        } else {
            callbackContext.sendPluginResult(new HGamePluginResult(
                    HGamePluginResult.Status.ERROR, "fail:" + payArguments.payType, "不支持该支付方式"));
        }
    }

    /**
     * The JSON that HGameExposedJsApi.showPayView sends.
     */
    private static class PayArguments {
        @SerializedName("payData")
        public String payData;

        @SerializedName("payType")
        public String payType;
    }
}
