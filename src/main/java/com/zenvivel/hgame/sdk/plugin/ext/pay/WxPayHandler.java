/*
 * Turns a JSON order into a WeChat PayReq and maps WeChat's pay response to a "payCallback"
 * result. pay parses the JSON with Gson into WxPayData, and sendMessageToWX registers the SDK app
 * key and sends the request. Responses of any other type are ignored.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHandler {

	/**
	 * Static, so each new WxPayHandler replaces the API object shared by all instances.
	 */
	private static IWXAPI wxApi;
	private Context mContext;

	public WxPayHandler(Context context) {
		mContext = context;
		wxApi = WXAPIFactory.createWXAPI(context,
				HGameSDKAndroid.gethGameWXAppKey());
	}

	public void pay(String data) {
		WxPayData wpd = new Gson().fromJson(data, WxPayData.class);
		sendMessageToWX(wpd);
	}

	public void sendMessageToWX(WxPayData wpd) {
		wxApi.registerApp(HGameSDKAndroid.gethGameWXAppKey());

		PayReq request = new PayReq();
		request.appId = HGameSDKAndroid
				.gethGameWXAppKey();
		request.partnerId = wpd.partnerid;
		request.prepayId = wpd.prepayid;
		request.nonceStr = wpd.noncestr;
		// The order holds timestamp as a number, while PayReq takes a string.
		request.timeStamp = String.valueOf(wpd.timestamp);
		request.sign = wpd.sign;
		// A fixed package value; the order's own fields supply the rest.
		request.packageValue = "Sign=WXPay";
		wxApi.sendReq(request);
	}

	public void onHandlePayResponse(BaseResp resp) {

		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}

		// Denied counts as cancel; an errCode outside these five posts nothing. errStr goes where
		// AliPayHandler passes its status text.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			HGameSDKAndroid.onPostResult("payCallback",
					new HGamePluginResult(HGamePluginResult.Status.SUCCESS, "success", "支付成功", resp.errStr));
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			HGameSDKAndroid.onPostResult("payCallback",
					new HGamePluginResult(HGamePluginResult.Status.CANCEL, "cancel", "支付取消", resp.errStr));

		} else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED || resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
			HGameSDKAndroid.onPostResult("payCallback",
					new HGamePluginResult(HGamePluginResult.Status.ERROR, "fail:"+resp.errStr, "支付失败", resp.errStr));
		}
	}
}
